/*
 * Reacts to a broadcast by clearing the current user's local data and shortcut. It then broadcasts
 * a user-data refresh and launches the ACTION_RESTART_KEEP_LIVE action on BluetoothLeService.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.service.BluetoothLeService;
import com.qihoo360.antilostwatch.service.ShortCutSerivce;

class DeviceIdInvalidHandler extends BroadcastReceiver {

	final HomeActivity activity;

	DeviceIdInvalidHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		User user = WatchApplication.getCurrentUser();
		// With no current user nothing is cleared, but the refresh broadcast and the service
		// launch still go out.
		if (user != null) {
			String userId = user.getId();
			CommonUtils.clearUserData(activity.getDbHelper(), userId);
			ShortCutSerivce.removeShortCut(activity.homeActivity, userId);
			activity.userPrefs.setDeviceListUpdateTime(0L);
		}
		Intent userIntent = new Intent(
				"com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
		// change_today is sent as true; RefreshUserHandler reads only enter_tab from this action,
		// so there it falls back to -1.
		userIntent.putExtra("change_today", true);
		activity.sendBroadcast(userIntent);
		BluetoothLeService.launchAction(context,
				"com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");
	}

}
