/*
 * Hosts AddWatchMainFragment and listens for the add-watch-success broadcast only while resumed.
 * The receiver is registered in onResume at system-high priority and removed in onPause. The back
 * key goes through unregisterReceiver, which finishes every activity when there is no current user
 * and otherwise only this one. restartPushService runs AddWatchPollRunnable on a fresh thread.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.receiver.AddWatchSuccessReceiver;

public class AddWatchMainActivity extends ScrollerBaseUIActivity {

	private Thread workerThread;
	private AddWatchSuccessReceiver watchAddedReceiver = new AddWatchSuccessListener(this);
	Handler handler2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler2 = new Handler();
		setTitle(R.string.main_menu_list_item_name_addwatch);

		registerReceiver();

		showMainFragment();
	}

	/**
	 * Sends the go-home-track action through the local broadcast manager, then runs the base back
	 * handling, bypassing this class's onBackPressed override.
	 */
	void exitToHomeTrack(Context context) {
		Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_GOTO_HOME_TRACK");
		LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
		super.onBackPressed();
	}

	final void unregisterReceiver() {
		// With no current user, every activity is finished. Otherwise only this one finishes,
		// sliding down when upDown is set and to the right when it is not.
		if (WatchApplication.getCurrentUser() == null) {
			finishAllActivities();
		} else {
			finish();
			if (upDown) {
				overridePendingTransition(0, R.anim.push_down);
			} else {
				overridePendingTransition(0, R.anim.push_right);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isAppOnTop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The receiver may not be registered, for example when registration in onResume threw. The
		// exception from unregistering is caught and ignored.
		try {
			activity.unregisterReceiver(watchAddedReceiver);
		} catch (Exception e) {}
	}

	private void isAppOnTop() {
		try {
			IntentFilter filter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_ON_ADD_WATCH_SUCCESS");
			// System-high priority places this receiver ahead of lower-priority ones for ordered
			// broadcasts of this action.
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			activity.registerReceiver(watchAddedReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void restartPushService() {
		// A previous thread that is still alive is interrupted and dropped before the replacement
		// starts, so each call starts one new thread.
		if (workerThread != null && workerThread.isAlive()) {
			workerThread.interrupt();
			workerThread = null;
		}
		workerThread = new Thread(new AddWatchPollRunnable(this));
		workerThread.start();
	}

	private void showMainFragment() {
		AddWatchMainFragment rebuddiesFragment = new AddWatchMainFragment();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Tagged with its class name, so it can be found with a tag lookup.
		transaction.add(R.id.layout_mainview, rebuddiesFragment, AddWatchMainFragment.class.getName());
		transaction.commit();
	}

	public void registerReceiver() {
		addBackButton(new AddWatchMainClickListener(this));
	}

	@Override
	public void onBackPressed() {
		unregisterReceiver();
	}

}
