/*
 * Confirm button handler for the shutdown confirmation dialog built by
 * PowerControlHelper.showShutdownDialog: a click starts the remote shutdown for the stored user,
 * then closes the dialog.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.view.View;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class CloseDeviceClickListener implements android.view.View.OnClickListener {

	final PowerControlHelper helper;
	final Context context;
	final User token;
	final CustomDialog dialog;

	CloseDeviceClickListener(PowerControlHelper powercontrolhelper, Context context, User user, CustomDialog customdialog) {
		helper = powercontrolhelper;
		this.context = context;
		token = user;
		dialog = customdialog;
	}

	@Override
	public void onClick(View view) {
		// shutdown runs first and opens its own loading dialog, so the confirmation is dismissed
		// only after the request is queued.
		helper.shutdown(context, token);
		dialog.dismiss();
	}
}
