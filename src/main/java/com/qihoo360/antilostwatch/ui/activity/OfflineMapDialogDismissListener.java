/*
 * Dialog button handler whose only action is to dismiss the dialog it was built with.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class OfflineMapDialogDismissListener implements View.OnClickListener {

	final OfflineMapActivity activity;

	final CustomDialog dialog;

	OfflineMapDialogDismissListener(OfflineMapActivity offlineMapActivity, CustomDialog customDialog) {
		this.activity = offlineMapActivity;
		this.dialog = customDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
