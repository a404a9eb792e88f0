/*
 * Dialog button handler bound to one city item: it dismisses the dialog, then passes that item to
 * startDownload.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class OfflineMapRemoveClickListener implements View.OnClickListener {

	final OfflineMapActivity activity;

	final CustomDialog dialog;

	final OfflineCityItem city;

	OfflineMapRemoveClickListener(OfflineMapActivity offlineMapActivity, CustomDialog customDialog,
			OfflineCityItem offlineCityItem) {
		this.activity = offlineMapActivity;
		this.dialog = customDialog;
		this.city = offlineCityItem;
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, so startDownload runs with the dialog already closed.
		dialog.dismiss();
		activity.startDownload(city);
	}
}
