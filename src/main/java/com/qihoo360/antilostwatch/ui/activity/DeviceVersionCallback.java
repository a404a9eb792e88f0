/*
 * Handles the server reply to a device query from the watch info screen. It hides the loading
 * indicator and parses the JSON into a device event. On a zero return code it merges any changed
 * user data, saves it, redraws the screen and broadcasts refresh actions, then either offers an
 * update dialog or marks the version as latest. A non-zero code or any exception shows an error,
 * but only while the activity is alive.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;

import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.CallbackAdapter;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.UpdateChecker;
import com.qihoo360.antilostwatch.manager.UpdateInfo;
import com.qihoo360.antilostwatch.protocol.DeviceEvent;

class DeviceVersionCallback extends CallbackAdapter {

	final WatchInfoFragment fragment;
	/**
	 * Order value written onto the user whenever the reply shows that the user changed.
	 */
	final int deviceOrder;

	DeviceVersionCallback(WatchInfoFragment fragment, int deviceOrder) {
		this.fragment = fragment;
		this.deviceOrder = deviceOrder;
	}

	@Override
	public void onResult(int id, String entity) {
		fragment.dismissLoading();
		try {
			DeviceEvent rawEvent = new DeviceEvent();
			JsonParser mJsonParser = new JsonParser(rawEvent, null);
			mJsonParser.parseJson(entity);
			int retcode = (Integer) rawEvent.get("retcode");
			if (retcode == 0) {
				// Captured before the merge so a change in admin status can be detected afterwards
				// and announced with a separate broadcast.
				boolean wasAdmin = fragment.user.isAdmin();
				if (rawEvent.hasUserChanged(fragment.user)) {
					if (fragment.user != null) {
						// For an admin, the display memo is reset to the user's name.
						if (fragment.user.isAdmin()) {
							fragment.user.setNameMemo(fragment.user.getName());
						}
					}
					fragment.user.setDeviceOrder(deviceOrder);
					CommonUtils.saveUser(fragment.activity.getDbHelper(), fragment.user, null);
					fragment.showUser(fragment.user);
					if (fragment.user.isAdmin() != wasAdmin) {
						try {
							String uid = fragment.user.getId();
							Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH");
							intent.putExtra("uid", uid);
							fragment.activity.sendBroadcast(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
					fragment.activity.sendBroadcast(intent);
				}

				if (UpdateChecker.getInstance().hasNewVersion(fragment.user)) {
					UpdateInfo updateInfo = UpdateChecker.getInstance().getUpdateInfo(UpdateChecker.getInstance().modelOf(fragment.user));
					fragment.showVersionUpdateDialog(updateInfo);
				} else {
					fragment.deviceVersionView.setContent(R.string.watch_info_device_version_is_latest);
				}
			} else {
				int errcode = (Integer) rawEvent.get("errcode");
				if (fragment.isActivityAlive()) {
					ErrorHelper.showError(fragment.activity, errcode);
				}
			}
		} catch (Exception e) {
			if (fragment.isActivityAlive()) {
				// A parse failure, or a missing retcode or errcode field whose cast throws, ends
				// here and is shown with the generic code -1.
				ErrorHelper.showError(fragment.activity, -1);
			}
		}
	}

}
