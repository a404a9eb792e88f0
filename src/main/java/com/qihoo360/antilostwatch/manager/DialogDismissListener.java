/*
 * OK button handler for the shutdown-finished dialog: it dismisses that dialog and does nothing
 * else, and the stored helper is unused.
 */
package com.qihoo360.antilostwatch.manager;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DialogDismissListener implements android.view.View.OnClickListener {

	final PowerControlHelper helper;
	final CustomDialog dialog;

	DialogDismissListener(PowerControlHelper powercontrolhelper, CustomDialog customdialog) {
		helper = powercontrolhelper;
		dialog = customdialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
