/*
 * Bottom toolbar with locate, record and call buttons that send remote commands to the current
 * user's device. The locating, recording and calling flags keep commands exclusive.
 * dispatchCommand sets one flag, selects its button and sends through a PushRequestManager
 * (locate, record) or a UserSyncHelper (call). onCommandFinished clears the flag, deselects the
 * button and tells toolsBarListener. setCurrentUser tears these requests down and rebuilds them
 * when the user changes. Failed push stages become toasts whose wording depends on an offline
 * check against the newest stored track point.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.StatusListener;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.manager.UserSyncHelper;
import com.qihoo360.antilostwatch.push.PushEventListener;
import com.qihoo360.antilostwatch.push.PushRequestManager;
import com.qihoo360.antilostwatch.push.PushStage;
import com.qihoo360.antilostwatch.ui.view.map_toolbar.ToolbarButton;
import com.qihoo360.antilostwatch.ui.view.track.TrackObserver;

import java.sql.SQLException;
import java.util.Date;

public class TrackViewToolsBar extends LinearLayout {
    /**
     * These stay null until initView looks them up, and in edit mode they are never set.
     */
    private ToolbarButton posButton, recorderButton, callButton;

    /**
     * Created by startRecordRequest. Once set, later record commands reuse it; stopping keeps the
     * object.
     */
    private PushRequestManager recordRequest;
    
    /**
     * Created by startLocateRequest. Once set, later locate commands reuse it; stopping keeps the
     * object.
     */
    private PushRequestManager locateRequest;
    /**
     * Set to null by stopCallRequest and recreated on the next call command.
     */
    UserSyncHelper callRequest;

    User currentUser;
    ToolsBarActionListener toolsBarListener;
    Handler handler;
    /**
     * dispatchCommand sets one of these three only while all three are false. Only
     * onCommandFinished clears them.
     */
    boolean locating = false;
    boolean recording = false;
    boolean calling = false;
    /**
     * Set to 15 seconds before now when a pending request is resumed, and reset to 0 whenever a
     * command finishes.
     */
    long lastCommandTime = 0;
    Context context;
    private boolean enabled = true;

    public TrackViewToolsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TrackViewToolsBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Field initializers run before the constructor body, so these listeners already exist when
     * initView attaches them.
     */
    private TrackObserver callRingClickListener = new ToolsBarHolder(this);

    // position click listener
    private OnClickListener posClickListener = new LocationToggleListener(this);
    
    // recorder click listener
    private OnClickListener recorderClickListener = new RecordToggleListener(this);
    
    // call click listener
    private OnClickListener callClickListener = new CallToggleListener(this);

    // call request callback
    private StatusListener requestCallback = new ToolsBarStatusListener(this);

    private PushEventListener locateCallback = new ToolsBarPushListener(this);
    
    private PushEventListener recordCallback = new RecorderPushListener(this);

    // push types: 15 locate, 16 record, 22 call
    void dispatchCommand(int pushType, int timeLength) {
        if (currentUser == null) {
            broadcastNoUser();
            onCommandFinished(pushType);
            return;
        }
        if (pushType == 15) {
            if (!locating) {
            	if (!recording) {
            		if (!calling) {
		                locating = true;
		                selectPosButton();
		                sendLocateCommand(currentUser.getId());
            		}
            	}
            }
        }
        else if (pushType == 16) {
            if (!recording) {
                if (!locating) {
                	if (!calling) {
			            recording = true;
			            selectRecorderButton();
			            sendRecordCommand(currentUser.getId());
                	}
                }
            }
        }
        else if (pushType == 22) {
            if (!calling) {
            	if (!locating) {
                	if (!recording) {
		            	calling = true;
		            	selectCallButton();
		            	sendCallCommand(currentUser.getId(), timeLength);
                	}
            	}
            }
        }
    }

    /**
     * Only the failed stage ends a command. The start and transfer stages, any other stage and any
     * push type besides 15 and 16 leave the state unchanged.
     */
    void reportCommandFailure(int pushType, PushStage actionCode) {
        if (pushType == 15) {
            if (actionCode == PushStage.locate_start || actionCode == PushStage.locate_transfer) {
            } 
            else if (actionCode == PushStage.locate_failed) {
                // The offline case uses a longer message naming the device holder, or the default
                // watch name when there is no user.
                if (isDeviceOffline()) {
                	String userName = null;
                    if (currentUser == null) {
                    	userName = context.getString(R.string.addwatch_default_name);
                    } else {
                    	userName = currentUser.getNameMemo();
                    }
                    // The format arguments are the failure tip twice, then the name, in that
                    // order.
                    ToastUtil.showToast(context, 
                            context.getString(R.string.remotecontrol_location_new_failed_poweroff, CommonUtils.getFailureTip(context),CommonUtils.getFailureTip(context), userName));
                } else {
                	ToastUtil.showToast(context, context.getString(R.string.remotecontrol_location_new_failed, CommonUtils.getFailureTip(context)));
                }
                
                onCommandFinished(pushType);
            }
        }
        else if (pushType == 16) {
            if (actionCode == PushStage.record_start || actionCode == PushStage.record_start_5SND ||
            		actionCode == PushStage.record_start_10SND || actionCode ==PushStage.record_transfer) {
            }
            else if (actionCode == PushStage.record_failed) {
                if (isDeviceOffline()) {
                	String userName = null;
                    if (currentUser == null) {
                    	userName = context.getString(R.string.addwatch_default_name);
                    } else {
                    	userName = currentUser.getNameMemo();
                    }
                    ToastUtil.showToast(context,
                            context.getString(R.string.remotecontrol_recorder_new_failed_poweroff, CommonUtils.getFailureTip(context),CommonUtils.getFailureTip(context), userName));
                } else {
                	ToastUtil.showToast(context, context.getString(R.string.remotecontrol_recorder_new_failed, CommonUtils.getFailureTip(context)));
                }
                
                onCommandFinished(pushType);
            }
        }
    }

    /**
     * The listener is attached before resumePending, so events from a resumed request reach
     * locateCallback. If a pending request exists for uid, the locating state and selected button
     * are restored.
     */
    private void startLocateRequest(View parent, int pushType, String uid) {
        locateRequest = new PushRequestManager(context, pushType);
        locateRequest.setListener(locateCallback);
        if (locateRequest.resumePending(uid)) {
            locating = true;
            // Backdates the command start by 15000 ms: at elapsedRealtime 100000 this stores
            // 85000.
            lastCommandTime = SystemClock.elapsedRealtime() - 1000 * 15;
            selectPosButton();
        }
    }
    
    /**
     * With no manager yet, this path only creates one and runs resumePending. startTracking is
     * called only on an existing manager.
     */
    private void sendLocateCommand(String uid) {
        if (locateRequest != null) {
            locateRequest.startTracking(uid);
        } else {
            startLocateRequest(posButton, 15, uid);
        }
    }
    
    /**
     * An existing helper starts first and then gets its listener. A new helper gets its listener
     * in startCallRequest before start.
     */
    private void sendCallCommand(String uid, int timeLength) {
    	if (callRequest != null) {
            callRequest.start(getContext(), uid, timeLength);
            callRequest.setListener(requestCallback);
        }
    	else {
    		startCallRequest(recorderButton, 22, uid);
    		callRequest.start(getContext(), uid, timeLength);
    	}
    }

    /**
     * Same pattern as startLocateRequest, for the record channel and recordCallback.
     */
    private void startRecordRequest(View parent, int pushType, String uid) {
        recordRequest = new PushRequestManager(context, pushType);
        recordRequest.setListener(recordCallback);
        if (recordRequest.resumePending(uid)) { 
            recording = true;
            lastCommandTime = SystemClock.elapsedRealtime() - 1000 * 15;
            selectRecorderButton();
        }
    }
    
    private void sendRecordCommand(String uid) {
        if (recordRequest != null) {
        	recordRequest.startTracking(uid);
        } else {
            startRecordRequest(recorderButton, 16, uid);
        }
    }
    
    /**
     * Hides the locate button for users that DeviceTypeHelper.isTypeThreeUser reports, judged by
     * currentUser.
     */
    private void updatePosButtonVisibility(User user) {
    	if(DeviceTypeHelper.isTypeThreeUser(currentUser)){
			posButton.setVisibility(View.GONE);
		}
    	else 
    	{
    		posButton.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Requires a non-null currentUser, and each caller checks this first. The locate and record
     * managers may resume pending commands; the call helper is only created.
     */
    private void startAllRequests() {
        startLocateRequest(posButton, 15, currentUser.getId());
        startRecordRequest(recorderButton, 16, currentUser.getId());
        startCallRequest(callButton, 22, currentUser.getId());
    }
    
    /**
     * Only builds a helper bound to this view's handler and attaches the status listener; no call
     * is placed here.
     */
    private void startCallRequest(View parent, int pushType, String uid) {
        callRequest = new UserSyncHelper(context, handler);
        callRequest.setListener(requestCallback);
    }

    /**
     * For type-three users the call button is shown and a NotifyUserRunnable is posted 3000 ms
     * later; for other users the button is hidden.
     */
    private void updateCallButtonVisibility(User user) {

    	if (DeviceTypeHelper.isTypeThree(user)) {
            callButton.setVisibility(View.VISIBLE);
            handler.postDelayed(new NotifyUserRunnable(this, user), 3000);
        } else {
            callButton.setVisibility(View.GONE);
        }
    }

    private void selectPosButton() {
        posButton.setSelected(true);
    }

    private void deselectPosButton() {
        posButton.setSelected(false);
    }

    private void selectRecorderButton() {
        recorderButton.setSelected(true);
    }

    private void deselectRecorderButton() {
        recorderButton.setSelected(false);
    }

    /**
     * Reads the user row again from the database so the number is current. Any exception falls
     * back to the in-memory user's number, or "" when there is no user. That includes a null
     * currentUser or a missing row, where the null dereference is caught.
     */
    final String getCallPhoneNumber() {
        try {
            User user = (User)WatchApplication.getPreferences().getDbHelper().getUserDao().queryBuilder().where().eq("id", currentUser.getId()).queryForFirst();
            
            return user.getCallPhoneNum();
           
            
        } catch (Exception e) {
            return currentUser == null ? "" : currentUser.getCallPhoneNum();
        }
        
    }
    
    /**
     * Whole minutes since the newest track point, or -1 when there is none. The division floors,
     * so 150000 ms gives 2.
     */
    private int getLastPointTimeInMin() {
    	Track userLoc = getUserLoaction();
    	if (userLoc == null)
    		return -1;
    	long pointTimeInMills = userLoc.getTime().getTime();
        long now = (new Date()).getTime();
        long timeRange = now - pointTimeInMills;
        return (int) (timeRange / (60 * 1000));
    }
    
    /**
     * Newest Track row by time for WatchApplication's current user, not this view's currentUser.
     * Returns null when there is no user, no row, or a SQLException.
     */
    private Track getUserLoaction() {
    	User user = WatchApplication.getCurrentUser();
    	Track lastLoc = null;
    	if (user != null) {
			try {
				MyDBHelper helper = (MyDBHelper) OpenHelperManager.getHelper(
						context.getApplicationContext(), MyDBHelper.class);
				lastLoc = helper
						.getTrackDao()
						.queryBuilder()
						.orderBy("time", false)
						.where()
						.eq("uid", user.getId())
						.queryForFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
    	return lastLoc;
    }

    private void selectCallButton() {
        callButton.setSelected(true);
    }

    private void deselectCallButton() {
        callButton.setSelected(false);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app get it.
     */
    final void broadcastNoUser() {
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_NOUSER");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Stops the manager and finishes the locate command; the manager object is kept for reuse.
     */
    private void stopLocateRequest() {
        if (locateRequest != null) {
            locateRequest.stop();
            onCommandFinished(15);
        }
    }

    /**
     * Stops the manager and finishes the record command; the manager object is kept for reuse.
     */
    private void stopRecordRequest() {
        if (recordRequest != null) {
            recordRequest.stop();
            onCommandFinished(16);
        }
    }
    
    private void stopCallRequest() {
        if (callRequest != null) {
            callRequest.stop();
            // Unlike locate and record, the call helper is discarded and rebuilt on the next call
            // command.
            callRequest = null;
            onCommandFinished(22);
        }
    }

    /**
     * Requires a non-null currentUser. The broadcast goes out with context.sendBroadcast, not the
     * local manager, and carries the device id, a remaining count of 0 and the formatted stop
     * message.
     */
    final void broadcastServiceEnd() {
        String msg = context.getString(R.string.service_stop_warning_msg_stoped_cmd,
            currentUser.getNameMemo(), CommonUtils.getServiceEndInfo(context, currentUser));

        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_SERVICE_END_DATE_BROADCAST");
        intent.putExtra("deviceId", currentUser.getId());
        intent.putExtra("remain", 0);
        intent.putExtra("service_stop_cmd_message", msg);

        context.sendBroadcast(intent);
    }
    
	/**
	 * Returns false with no current user. It returns true when no point exists or the last one is
	 * over 70 minutes old (71 minutes counts as offline), or when the newest point's getB_r() is
	 * at or below 1. The track table is queried twice.
	 */
	private boolean isDeviceOffline() {
		User user = WatchApplication.getCurrentUser();
		if(user == null) {
    		return false;
    	}
		int lastTimeInMin = getLastPointTimeInMin();
        // No location point, or inactive more than 70 min
        if (lastTimeInMin == -1 || lastTimeInMin > 70) {
        	return true;
        }
        
		Track userLoc = getUserLoaction();
		if (userLoc != null && userLoc.getB_r() <= 1) {
			// Power off status;
			return true;
		}
		return false;
	}

    /*
     * Public Methods and Properties
     */
    public void initView() {
        // The handler binds to the looper of the thread running the constructor; later call
        // helpers and delayed posts use it.
        handler = new Handler();
        setGravity(Gravity.BOTTOM);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_trackview_toolsbar, this);
        // In the layout editor only the inflated layout is shown; no lookups, listeners or
        // requests are set up.
        if (!isInEditMode()) {
            // get current user
            currentUser = WatchApplication.getCurrentUser();
            posButton = (ToolbarButton)findViewById(R.id.item_nowpos);
            posButton.setOnClickListener(posClickListener);
            posButton.setItemText(R.string.home_now_location);
            posButton.setItemIcon(R.drawable.selector_map_toolbar_pos);

            recorderButton = (ToolbarButton)findViewById(R.id.item_recorder);
            recorderButton.setOnClickListener(recorderClickListener);
            recorderButton.setItemText(R.string.home_play_record);
            recorderButton.setItemIcon(R.drawable.selector_map_toolbar_recorder);
            
            callButton = (ToolbarButton)findViewById(R.id.item_call);
            callButton.setOnClickListener(callClickListener);
            callButton.setItemIcon(R.drawable.selector_map_toolbar_call);
            callButton.setItemText(R.string.home_call);
            
            // Requests start only with a user, but the visibility updates below run in either
            // case.
            if (currentUser != null) {
                startAllRequests();
            }
            updateCallButtonVisibility(currentUser);
            updatePosButtonVisibility(currentUser);
        }
    }

    /**
     * Clears the flag and button for a known type. It resets lastCommandTime and notifies
     * toolsBarListener for any type, including unknown ones.
     */
    public void onCommandFinished(int pushType) {
        if (pushType == 15) {
            locating = false;
            deselectPosButton();
        } 
        else if (pushType == 16) {
            recording = false;
            deselectRecorderButton();
        } 
        else if (pushType == 22) {
            calling = false;
            deselectCallButton();
        }
        lastCommandTime = 0;

        if (toolsBarListener != null) {
            toolsBarListener.onStop(pushType);
        }
    }


    /**
     * A null user, a missing current user or a different id triggers a full reset: all three
     * commands are finished, the old requests stopped, new ones started for a non-null user, and
     * visibility refreshed. The stop calls finish each command again, so onStop can reach the
     * listener more than once per type. The same id only swaps the reference and leaves running
     * commands alone.
     */
    public void setCurrentUser(User user) {
        if (user == null || currentUser == null || !currentUser.getId().equals(user.getId())) {
            currentUser = user;
            lastCommandTime = 0;
            onCommandFinished(15);   // finish all commands
            onCommandFinished(16);
            onCommandFinished(22);
            stopLocateRequest();
            stopRecordRequest();
            stopCallRequest();
            if (user != null) {
                startAllRequests();
            }
            updateCallButtonVisibility(currentUser);
            updatePosButtonVisibility(currentUser);
        } else {
            currentUser = user;
        }
    }

    /**
     * Stops every channel and reports each as finished. The locate and record managers stay
     * referenced; the call helper is dropped.
     */
    public void stopAllRequests() {
        stopLocateRequest();
        stopRecordRequest();
        stopCallRequest();
    }

    public View getCallButtonView() {
        return callButton;
    }

    public TrackObserver getCallRingClickListener() {
        return callRingClickListener;
    }

    /**
     * The measured height is 0 until the view has gone through a measure pass.
     */
    public int getPosItemHeight()
    {
    	return posButton.getMeasuredHeight();
    }
    public int getRecoderItemHeight()
    {
    	return recorderButton.getMeasuredHeight();
    }
    
    public ToolsBarActionListener getTrackViewToolsBarListener() {
		return toolsBarListener;
	}
    
    public void setTrackViewToolsBarListener(
			ToolsBarActionListener toolsBarListener) {
		this.toolsBarListener = toolsBarListener;
	}
}
