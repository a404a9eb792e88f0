/*
 * Shared click handler for the watch info screen's rows, telling them apart by comparing the
 * clicked view with the fragment's view fields. It first refreshes the fragment's user from the
 * application's current user and does nothing if there is none. Each branch then uses that user to
 * switch on monitoring, open a settings activity with the user's data in extras, handle the device
 * version, or show the short SIM number prompt or dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.BluetoothMonitor;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.manager.UpdateChecker;
import com.qihoo360.antilostwatch.manager.UpdateInfo;
import com.qihoo360.antilostwatch.ui.view.red_point.RedPointManager;

class WatchInfoClickListener implements View.OnClickListener {

	final WatchInfoFragment fragment;

	WatchInfoClickListener(WatchInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.user = WatchApplication.getCurrentUser();
		if (fragment.user == null) {
			return;
		}
		if (v == fragment.warningView) {
			// The warning row only switches on remote monitoring for this user id; no screen
			// opens.
			BluetoothMonitor.getInstance().setRemoteMonitor(fragment.user.getId(), true);
		} else if (v == fragment.frequencyView) {
			Intent intent = new Intent(fragment.activity, SetFrequencyActivity.class);
			intent.putExtra("uid", fragment.user.getId());
			intent.putExtra("frequency", fragment.user.getTickFreq());
			fragment.startActivity(intent);
			ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
		} else if (v == fragment.changeSimCardView) {
			Intent intent = new Intent(fragment.activity, ChangeSimCardActivity.class);
			intent.putExtra("device_id", fragment.user.getId());
			intent.putExtra("qrcode", fragment.user.getQrcode());
			intent.putExtra("phone", fragment.user.getPhone());
			// Started for a result with request code 1003 so the activity can react when this
			// screen returns; the device info screen below uses 1002.
			fragment.activity.startActivityForResult(intent, 1003);
			ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
		} else if (v == fragment.qrcodeView) {
			Intent intent = new Intent(fragment.activity, DeviceInfoActivity.class);
			intent.putExtra("qrcode", fragment.user.getQrcode());
			intent.putExtra("name", fragment.user.getNameMemo());
			intent.putExtra("uid", fragment.user.getId());
			fragment.activity.startActivityForResult(intent, 1002);
			ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
		} else if (v == fragment.ringSettingView) {
			Intent intent = new Intent(fragment.activity, DeviceRingSettingActivity.class);
			// Unlike the other rows, no user data is passed to the ring setting screen.
			fragment.activity.startActivity(intent);
			ActivityTransitionUtil.overrideTransition(fragment.activity, R.anim.push_left_acc, 0);
		} else if (v == fragment.deviceVersionView) {
			if (UpdateChecker.getInstance().hasNewVersion(fragment.user)) {
				UpdateInfo updateInfo = UpdateChecker.getInstance().getUpdateInfo(UpdateChecker.getInstance().modelOf(fragment.user));
				if (updateInfo != null) {
					// Remembers the offered version for this user, then refreshes the new-version
					// mark before sending the command.
					UpdateChecker.getInstance().storeVersionFor(fragment.user.getId(), updateInfo.getVersion());
				}
				fragment.refreshNewFlag(fragment.user);
				fragment.sendUnbindCommand();
			} else {
				ToastUtil.showToastById(fragment.activity, R.string.device_version_msg_is_last);
			}
		} else if (v == fragment.shortSimCardView) {
			// Reloads the user from the database so the dialog shows the stored short number.
			fragment.user = CommonUtils.loadUser(fragment.activity.getDbHelper(), fragment.activity, fragment.user.getId());
			RedPointManager.getInstance(fragment.activity).setRedPointVisible("function_id_short_sim_key", false);
			SettingsStore settingsStore = SettingsStore.getInstance(fragment.activity);
			// While the tip flag is set, a click shows the prompt and clears the flag; later
			// clicks open the edit dialog with the saved number.
			if (settingsStore.isHasShowShortSimTip()) {
				settingsStore.setHasShowShortSimTip(false);
				fragment.showShortSimCardPrompt();
			} else {
				fragment.showShortSimCardDialog(fragment.user.getShortSimCard());
			}
		}
	}

}
