/*
 * Handles two broadcasts for HomeActivity. A user-data refresh reloads the current user, updates
 * its shortcut, sends a handler message and asks the message bar to refresh its list. An
 * admin-transfer refresh only sends message 768.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.service.ShortCutSerivce;

class RefreshUserHandler extends BroadcastReceiver {

	final HomeActivity activity;

	RefreshUserHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA")) {
			// enter_tab is stored as pendingPage and is -1 when absent, as in
			// DeviceIdInvalidHandler's broadcast.
			activity.pendingPage = intent.getIntExtra(
					"enter_tab", -1);
			activity.reloadCurrentUser();
			// This is checked after reloadCurrentUser: with no current user message 769 is sent;
			// otherwise the shortcut is updated and 768 is sent.
			if (WatchApplication.getCurrentUser() == null) {
				activity.handler.sendEmptyMessage(769);
			} else {
				ShortCutSerivce.updateShortCut(activity.homeActivity,
						WatchApplication.getCurrentUser());
				activity.handler
						.sendEmptyMessage(768);
				// fromIntent is cleared only on a refresh that found a user.
				if (activity.fromIntent) {
					activity.fromIntent = false;
				}
			}
			Intent refreshListIntent = new Intent(
					"com.qihoo360.antilostwatch.elder.ACTION_MESSAGEBAR_REFRESHLIST");
			activity.homeActivity.sendBroadcast(refreshListIntent);
		} else if (action.equals("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH")) {
			activity.handler.sendEmptyMessage(768);
		}
	}

}
