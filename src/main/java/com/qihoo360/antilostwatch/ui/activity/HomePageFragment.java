/*
 * Shows a TrackView for the home tab and keeps it current from TabNotifier user events, push
 * messages, realtime tracks, location results, a one-minute timer and network reconnects. Observer
 * callbacks for push, track and location data post messages to handler, and handleMessage
 * dispatches them by code 771 to 776. While the tab is not visible or the fragment is paused, work
 * is stored in pendingTasks by type instead. flushPendingTasks later runs just one of those stored
 * callbacks. For users of type category 3, realtime trace requests are throttled to one per 25
 * seconds through scheduleTrackQuery and queryTrackIfDue.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.amap.api.location.AMapLocation;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.RealtimeTraceRequest;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.RealTimeTrack;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.PushObservable;
import com.qihoo360.antilostwatch.manager.TrackObservable;
import com.qihoo360.antilostwatch.ui.activity.tabs.PendingUpdate;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabBaseFragment;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabEvent;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabNotifier;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabRefreshListener;
import com.qihoo360.antilostwatch.ui.view.TrackView;
import com.qihoo360.antilostwatch.ui.view.track.EventCenter;
import com.qihoo360.antilostwatch.ui.view.track.ResultHolder;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomePageFragment extends TabBaseFragment {    	
    
	TrackView trackView = null;
	Activity activity = null;
	
	/**
	 * setTabIndex sets it true for 0 and 2 and false for 1; other values leave it as it was. It
	 * gates the flush in onResume and the initial track load in onViewCreated.
	 */
	public boolean refreshOnResume = true;
	private MyDBHelper dbHelper2 = null;
	
	/**
	 * Set through setPendingAnimationFlag; a value of 1 makes the next setMenuVisibility(true)
	 * play a short fade-in. Every setMenuVisibility call resets it to 0.
	 */
	private int pendingAnimationFlag = 0;
	/**
	 * True between onPause and onResume; combined with isMenuVisible to decide whether work runs
	 * now or is deferred.
	 */
	private AtomicBoolean paused = new AtomicBoolean(false);
	/**
	 * Keyed by PendingUpdate type 1 to 4. A later deferral of the same type replaces the earlier
	 * entry, so at most one entry per type is kept.
	 */
	private LinkedHashMap pendingTasks = new LinkedHashMap();
	private ConnecttionChangeReceiver connectionReceiver = new ConnecttionChangeReceiver(this);
	private IntentFilter connectionFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Throttle state for queryTrackIfDue; refreshUserTrack resets both so a newly selected user is
	 * queried at once.
	 */
	private long lastQueryTime = System.currentTimeMillis();
	private boolean firstQuery = true;
	
	/**
	 * Removing the queued 773 first keeps at most one query pending. For example, a call with 0
	 * replaces one scheduled 25000 ms ahead.
	 */
	void scheduleTrackQuery(long delayMillis) {
		handler.removeMessages(773);
		handler.sendEmptyMessageDelayed(773, delayMillis);
	}
	
	void handleMessage(Message msg) {
		
		// 771: periodic refresh
		if ( msg.what == 771 ) {
			
			// The timer fires every 60 s, but the track reloads only on even minutes. Example: a
			// firing at minute 7 just rearms, and one at minute 8 refreshes.
			Calendar cal = Calendar.getInstance();
			int minute = cal.get(Calendar.MINUTE);

			if ( minute % 2 == 0 ) {
				if ( isMenuVisible() && !paused.get() ) {
					trackView.refreshTrackDay(false);
					scheduleRefresh();
				}
				else {
					// The timer stays stopped while hidden; the deferred type 3 load runs when
					// pending work is flushed.
					cancelRefresh();
					//defer refresh until return
					PendingUpdate update = new PendingUpdate();
					update.type = 3;
					update.callback = new HomePageTabCallbackLoad(HomePageFragment.this);
					pendingTasks.put(3, update);
				}
			}
			else {
				scheduleRefresh();
			}
		}
		// 772: push message
		else if ( msg.what == 772 ) {
			if (msg.obj instanceof PushMessage) {
	            PushMessage pushMessage = (PushMessage) msg.obj;
	            User user = WatchApplication.getCurrentUser();
	            
	            // Only type 17 pushes addressed to the current user and carrying a non-empty URL
	            // reload the track; all others are ignored.
	            if ( user != null && user.getId().equals(pushMessage.getUid()) && pushMessage.getType() == 17 ) {
	            	if ( !TextUtils.isEmpty(pushMessage.getUrl()) ) {
	            		if ( trackView != null ) {
	            			trackView.refreshTrackDay(false);
	            		}
	            	}
	            }
	        }
		}
		// 773: realtime track query
		else if ( msg.what == 773 ) {
			queryTrackIfDue();
		}
		// 774: realtime track arrived
		else if ( msg.what == 774 ) {
			if ( msg.obj instanceof RealTimeTrack ) {
				updateRealTimeTrack((RealTimeTrack) msg.obj);
			}
		}
		else if ( msg.what == 775) {
			// Message 775 carries the track index in arg1.
			updateTrackIndex(msg.arg1);
		}
		// 776: phone location
		else if ( msg.what == 776 ) {
			// Posted by update with a 200 ms delay; obj may be null when the ResultHolder payload
			// was null.
			updateLocation((AMapLocation) msg.obj);
		}
	}
	
	private void updateLocation(AMapLocation location) {
		if ( trackView != null ) {
			trackView.updatePhoneLocation(location, isMenuVisible());
		}
	}
	
	/**
	 * Tracks for any other user are ignored. A matching track restarts the 60 s timer, then is
	 * shown now or deferred as type 4.
	 */
	private void updateRealTimeTrack(RealTimeTrack track) {
		User user = WatchApplication.getCurrentUser();
		if ( trackView != null && user != null && user.getId().equals(track.getUid()) ) {
			scheduleRefresh();
			
			if ( isMenuVisible() && !paused.get() ) {
				trackView.onRealtimeTrack(track);
			}
			else {
				PendingUpdate update = new PendingUpdate();
				update.type = 4;
				update.callback = new RealTimeTrackCallback(HomePageFragment.this, track);
				pendingTasks.put(4, update);
			}
		}
	}
	
	private void handleUserUpdate(User user) {
		if ( isMenuVisible() && !paused.get() ) {
			//refresh trackview
			trackView.loadToday();
		}
		else {
			PendingUpdate update = new PendingUpdate();
			update.type = 2;
			update.callback = new HomePageTabCallbackRefresh(HomePageFragment.this);
			pendingTasks.put(2, update);
		}
	}

	/**
	 * True for a ResultHolder whose payload is null or a location; anything else is rejected.
	 */
	private boolean isLocationResult(Object data) {
		if ( data != null && data instanceof ResultHolder ) {
			ResultHolder holder = (ResultHolder) data;
			if ( holder.payload == null || holder.payload instanceof AMapLocation ) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Visible and resumed: rebinds the view to the user, loads today and queries immediately.
	 * Otherwise the work is deferred as type 1.
	 */
	private void refreshUserTrack(User user) {
		firstQuery = true;
		lastQueryTime = System.currentTimeMillis();
		
		//refresh track
		if ( isMenuVisible() && !paused.get() ) {
			trackView.onUserChanged(user);
			trackView.loadToday();
			scheduleTrackQuery(0);
		}
		else {
			PendingUpdate update = new PendingUpdate();
			update.type = 1;
			update.callback = new HomePageUserCallback(HomePageFragment.this);
			pendingTasks.put(1, update);
		}
	}
	
	private void updateTrackIndex(int index) {
		User user = WatchApplication.getCurrentUser();
		if ( user != null && DeviceTypeHelper.getUserTypeCategory(user) == 3 && trackView != null ) {
			trackView.onRealtimeRequest(index);
		}
	}
	
	private void scheduleRefresh() {
		handler.removeMessages(771);
		handler.sendEmptyMessageDelayed(771, 60000L);
	}
	
	private void cancelRefresh() {
		handler.removeMessages(771);
	}
	
	/**
	 * The lowest type present wins: 1 user change, 2 user update, 3 periodic load, 4 realtime
	 * track. Only that callback runs, then everything is cleared. Example: with types 3 and 4
	 * stored, only the type 3 load runs and the realtime track is dropped.
	 */
	private void flushPendingTasks() {
		TabRefreshListener l;
		l = null;
		
		if ( pendingTasks.containsKey(1) ) {
			l = ((PendingUpdate) pendingTasks.get(1)).callback;
		}
		else if ( pendingTasks.containsKey(2) ) {
			l = ((PendingUpdate) pendingTasks.get(2)).callback;
		}
		else if ( pendingTasks.containsKey(3) ) {
			l = ((PendingUpdate) pendingTasks.get(3)).callback;
		}
		else if ( pendingTasks.containsKey(4) ) {
			l = ((PendingUpdate) pendingTasks.get(4)).callback;
		}
		
		if ( l != null ) {
			l.onRefresh();
		}
		
		pendingTasks.clear();
	}
	
	private void queryTrackIfDue() {
		User user = WatchApplication.getCurrentUser();
		
		// When any condition fails nothing is sent and nothing is rescheduled. The chain then
		// waits for onResume, refreshData, a reconnect or a user change to call scheduleTrackQuery
		// again.
		if ( user != null && DeviceTypeHelper.getUserTypeCategory(user) == 3 && isMenuVisible() && isResumed() ) {
			//open request
			FormRequest req = new RealtimeTraceRequest();
			req.putParam("device_id", user.getId());
			AsyncRequestTask task = new AsyncRequestTask();
			task.setListener(new HomePageRequestCallback(HomePageFragment.this));
			
			// The first query after a reset sends at once, resets the track index to 0 and checks
			// again in 25 s.
			if ( firstQuery ) {
				task.execute(req);
				firstQuery = false;
				lastQueryTime = System.currentTimeMillis();
				updateTrackIndex(0);
				scheduleTrackQuery(25000L);
			}
			else {
				//check last request time
				long currentTime = System.currentTimeMillis();
				long diff = currentTime - lastQueryTime;
				
				// Example: a diff of 10000 ms retries in 25000 - 10000 + 1000 = 16000 ms, one
				// second past the window.
				if ( diff < 25000L ) {
					//too quick now
					scheduleTrackQuery(25000L - diff + 1000l);
				}
				else {
					task.execute(req);
					lastQueryTime = System.currentTimeMillis();
					
					// A gap over 30 s also resets the track index to 0; a gap between 25 and 30 s
					// keeps it.
					if ( diff > 30000L ) {
						updateTrackIndex(0);
					}
					scheduleTrackQuery(25000L);
				}
			}
		}
	}
	
	@Override
	public MyDBHelper getDbHelper() {
        if (dbHelper2 == null) {
            dbHelper2 = OpenHelperManager
                    .getHelper(activity.getApplicationContext(), MyDBHelper.class);
        }
        return dbHelper2;
    }
	
	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void setTabIndex(int pos) {
		if ( trackView != null ) {
			trackView.setGetUserListFlag(pos);
		}
		
		switch ( pos ) {
			case 0:
				refreshOnResume = true;
				break;
				
			case 1:
				refreshOnResume = false;
				break;
				
			case 2:
				refreshOnResume = true;
				break;
		}
		
		this.tabIndex = pos;
	}
	
	@Override
	public void refreshData() {
		//check and refresh data
		flushPendingTasks();
		scheduleTrackQuery(0);
	}

	public void setPendingAnimationFlag( int v ) {
		pendingAnimationFlag = v;
	}
	
	@Override
	public void loadContent() {
	}

	/**
	 * The tab is shown again: the updates deferred while it was hidden run now.
	 */
	@Override
	public void onTabResume() {
		refreshData();
	}

	@Override
	public void resetContentLoaded() {
		super.resetContentLoaded();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushObservable.getInstance().addObserver(this);
		TrackObservable.getInstance().addObserver(this);
		EventCenter.getInstance().addObserver(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PushObservable.getInstance().deleteObserver(this);
		TrackObservable.getInstance().deleteObserver(this);
		// The EventCenter instance is destroyed outright rather than just unobserved.
		EventCenter.destroyInstance();
		
		//cancel handler
		cancelRefresh();
		trackView.releaseDbHelper();
		
		//release gps callback
		handler.removeMessages(776);
		
		if (dbHelper2 != null) {
			OpenHelperManager.releaseHelper();
			dbHelper2 = null;
		}
		
		pendingTasks.clear();
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registrations in onViewCreated, once per view.
		//release broadcast receiver
		localBroadcastManager.unregisterReceiver(trackRefreshReceiver);
		activity.unregisterReceiver(playRecordReceiver);
		activity.unregisterReceiver(connectionReceiver);
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		paused.set(true);
		trackView.onPause2();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pending work is flushed only when refreshOnResume is set and the tab is visible. The
		// timer and an immediate query are restarted either way.
		paused.set(false);
		
		if ( refreshOnResume && isMenuVisible() ) {
			flushPendingTasks();
		}
		
		trackView.onResume2();
		scheduleRefresh();
		scheduleTrackQuery(0);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		activity = getActivity();
		// Created once and kept across view recreations; receivers are registered per view and
		// removed in onDestroyView.
		if ( localBroadcastManager == null ) {
			localBroadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
		}
		IntentFilter trackRefreshFilter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_TRACK_REFRESH");
		localBroadcastManager.registerReceiver(trackRefreshReceiver, trackRefreshFilter);
		
		IntentFilter playRecordFilter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_PLAY_LAST_RECORD");
		activity.registerReceiver(playRecordReceiver, playRecordFilter);
		
		loadingView.hideLoading();
		// The content layout must be inflated into the stub before the TrackView can be found in
		// view.
		contentStub.setLayoutResource(R.layout.layout_home_page_view);
		contentStub.inflate();
		
		trackView = (TrackView)view.findViewById(R.id.trackview);
		trackView.setGetUserListFlag(this.tabIndex);
		// The initial load needs a current user and refreshOnResume; otherwise the view waits for
		// later events.
		if ( WatchApplication.getCurrentUser() != null ) {
			if ( refreshOnResume ) {
				refreshUserTrack(WatchApplication.getCurrentUser());
			}
		}
		
        activity.registerReceiver(connectionReceiver, connectionFilter);
	}
	
	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		
		if ( trackView != null ) {
			if ( visible ) {
				trackView.showMenu();
			}
			else {
				trackView.hideMenu();
			}
			
			if ( visible && pendingAnimationFlag == 1 ) {
				Animation anim = new AlphaAnimation(0f, 1f);
				anim.setDuration(16);
				trackView.startAnimation(anim);
			}
		}
		
		pendingAnimationFlag = 0;
		
		if ( visible ) {
			scheduleRefresh();
		}
	}
	
	private BroadcastReceiver trackRefreshReceiver = new HomePageRefreshReceiver(this);
	private BroadcastReceiver playRecordReceiver = new HomePageResumeReceiver(this);
	private HomePageHandler handler = new HomePageHandler(this);
	
	@Override
	public void update(Observable observable, Object data) {
		if ( trackView != null ) {
			if ( observable instanceof TabNotifier ) {
				TabEvent event = (TabEvent) data;
				
				switch ( event.type ) {
					case 1:
						int subEvent = (Integer) event.data;
						User user = WatchApplication.getCurrentUser();
						
						switch ( subEvent ) {
							case 768:
								handleUserUpdate(user);
								break;
								
							case 769:
							case 770:
								refreshUserTrack(user);
								break;
						}
						
						break;
				}
			}
			else if ( observable instanceof PushObservable ) {
				handler.obtainMessage(772, data).sendToTarget();
			}
			else if ( observable instanceof TrackObservable && data instanceof RealTimeTrack ) {
				handler.obtainMessage(774, data).sendToTarget();
			}
			else if ( observable instanceof EventCenter ) {
				if ( isLocationResult(data) || trackView == null ) {
					// Removing the waiting 776 first means a burst of location results within 200
					// ms delivers only the last one.
					handler.removeMessages(776);
					ResultHolder holder = (ResultHolder) data;
					Message o = new Message();
					o.what = 776;
					o.obj = (AMapLocation) holder.payload;
					handler.sendMessageDelayed(o, 200);
				}
			}
		}
	}
	
	/**
	 * When a connection becomes CONNECTED it asks for an immediate query, which queryTrackIfDue
	 * still throttles.
	 */
	public class ConnecttionChangeReceiver extends BroadcastReceiver {

		final HomePageFragment fragment;
		
		public ConnecttionChangeReceiver(HomePageFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				NetworkInfo networkInfo = (NetworkInfo) intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (networkInfo != null ) {
					NetworkInfo.State state = networkInfo.getState();
					if ( state == NetworkInfo.State.CONNECTED ) {
						fragment.scheduleTrackQuery(0);
					}
				}
			}
		}

	}
	
}
