/*
 * Row click handler for the user-selection dialog: it turns off remote monitoring for the tapped
 * user.
 */
package com.qihoo360.antilostwatch.manager;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class UserSelectClickListener implements android.view.View.OnClickListener {

	final PowerControlHelper helper;
	final CustomDialog mDialog;

	UserSelectClickListener(PowerControlHelper powercontrolhelper, CustomDialog customdialog) {
		helper = powercontrolhelper;
		mDialog = customdialog;
	}

	@Override
	public void onClick(View view) {
		// The tag is the user id set in showUserSelectDialog. An untagged view does nothing, and a
		// non-String tag would throw ClassCastException.
		String token = (String) view.getTag();
		if (token != null) {
			mDialog.dismiss();
			BluetoothMonitor.getInstance().setRemoteMonitor(token, false);
		}
	}
}
