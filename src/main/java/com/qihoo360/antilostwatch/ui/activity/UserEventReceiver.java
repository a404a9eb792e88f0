/*
 * Broadcast receiver for the watch info screen that reacts to two actions and ignores all others.
 * A deleted user closes the activity if it is the shown user. An admin transfer reloads the screen
 * when it concerns the app's current user.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;

class UserEventReceiver extends BroadcastReceiver {

	final WatchInfoFragment fragment;

	UserEventReceiver(WatchInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.qihoo360.antilostwatch.elder.ACTION_DELETE_USER")) {
			String uid = intent.getStringExtra("uid");
			// Compared against the fragment's own user, not the app's current user as in the
			// transfer branch.
			if (fragment.user.getId().equals(uid)) {
				fragment.activity.finish();
			}
		} else if (action.equals("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH")) {
			String uid = intent.getStringExtra("uid");
			User currentUser = WatchApplication.getCurrentUser();
			if (currentUser != null && currentUser.getId().equals(uid)) {
				fragment.reloadUser();
			}
		}
	}

}
