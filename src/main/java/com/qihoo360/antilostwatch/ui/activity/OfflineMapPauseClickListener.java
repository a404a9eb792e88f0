/*
 * Pause button handler for one city's dialog. It dismisses the dialog and, unless c is -4, cancels
 * downloads and after 500 ms runs OfflineMapPauseRunnable to mark the city paused.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class OfflineMapPauseClickListener implements View.OnClickListener {

	final OfflineMapActivity activity;

	final CustomDialog dialog;

	final OfflineCityItem city;

	OfflineMapPauseClickListener(OfflineMapActivity offlineMapActivity, CustomDialog customDialog,
			OfflineCityItem offlineCityItem) {
		this.activity = offlineMapActivity;
		this.dialog = customDialog;
		this.city = offlineCityItem;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// A city at -4 only gets the dialog closed.
		if (this.city.c != -4) {
			activity.cancelDownloads();
			activity.handler.postDelayed(new OfflineMapPauseRunnable(this), 500);
		}
	}
}
