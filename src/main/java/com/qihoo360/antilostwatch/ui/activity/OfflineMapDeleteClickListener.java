/*
 * Dialog button handler bound to one city item: it dismisses the dialog, then calls startDownload
 * with that item.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class OfflineMapDeleteClickListener implements View.OnClickListener {

	final OfflineMapActivity activity;

	final CustomDialog dialog;

	final OfflineCityItem city;

	OfflineMapDeleteClickListener(OfflineMapActivity offlineMapActivity, CustomDialog customDialog,
			OfflineCityItem offlineCityItem) {
		this.activity = offlineMapActivity;
		this.dialog = customDialog;
		this.city = offlineCityItem;
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, so the dialog is closed before startDownload runs for the stored city.
		dialog.dismiss();
		activity.startDownload(city);
	}
}
