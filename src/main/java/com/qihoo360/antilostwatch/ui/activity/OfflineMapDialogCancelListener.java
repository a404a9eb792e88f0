/*
 * Dialog button handler that dismisses its dialog and then calls startDownloadMonitor on the
 * activity.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class OfflineMapDialogCancelListener implements View.OnClickListener {

	final OfflineMapActivity activity;

	final CustomDialog dialog;

	OfflineMapDialogCancelListener(OfflineMapActivity offlineMapActivity, CustomDialog customDialog) {
		this.activity = offlineMapActivity;
		this.dialog = customDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Runs only after dismiss, so the monitor starts with the dialog already closed.
		activity.startDownloadMonitor();
	}
}
