/*
 * Refreshes a WatchContactFragment when broadcasts arrive. A user-data refresh updates the
 * fragment's displayed name memo and redraws its list. An admin-transfer push that names the
 * current user reloads that user from the database, updates admin state and requests the contact
 * list again.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;

/**
 * 刷新列表，收到刷新广播时执行
 */
class WatchContactRefreshReceiver extends BroadcastReceiver {

	final WatchContactFragment fragment;

	WatchContactRefreshReceiver(WatchContactFragment fra) {
		fragment = fra;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The name memo is copied only when the current user's id matches fragment.deviceId, but
		// the list is redrawn either way.
		if (action.equals("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA")) {
			User user = WatchApplication.getCurrentUser();
			if (user != null && user.getId().equals(fragment.deviceId)) {
				fragment.userName = user.getNameMemo();
			}
			fragment.adapter.notifyDataSetChanged();
		} else if (action.equals("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH")) {
			String uid = intent.getStringExtra("uid");
			User user = WatchApplication.getCurrentUser();
			// If the query throws, fragment.user keeps its old value, and the admin state and
			// contact list are still refreshed.
			if (user != null && user.getId().equals(uid)) {
				try {
					fragment.user = fragment.getDbHelper(fragment.context)
							.getUserDao().queryBuilder().where().eq("id", uid).queryForFirst();
				} catch (Exception ex) {
				}
				fragment.updateAdminState();
				fragment.requestContactList(false);
			}
		}
	}
}
