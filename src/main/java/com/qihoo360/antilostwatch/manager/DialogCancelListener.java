/*
 * Cancel button handler for the shutdown confirmation dialog: it only dismisses the dialog, and
 * the stored helper is never used.
 */
package com.qihoo360.antilostwatch.manager;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DialogCancelListener implements android.view.View.OnClickListener {

	final PowerControlHelper helper;
	final CustomDialog dialog;

	DialogCancelListener(PowerControlHelper powercontrolhelper, CustomDialog customdialog) {
		helper = powercontrolhelper;
		dialog = customdialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
