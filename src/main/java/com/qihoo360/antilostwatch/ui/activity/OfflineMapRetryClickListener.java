/*
 * Dialog button handler for one city: it dismisses the dialog and, unless the city's c is -4,
 * calls deleteCity with the item's a and b values.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class OfflineMapRetryClickListener implements View.OnClickListener {

	final OfflineMapActivity activity;

	final CustomDialog dialog;

	final OfflineCityItem city;

	OfflineMapRetryClickListener(OfflineMapActivity offlineMapActivity, CustomDialog customDialog,
			OfflineCityItem offlineCityItem) {
		this.activity = offlineMapActivity;
		this.dialog = customDialog;
		this.city = offlineCityItem;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Items at -4 are left as they are, as in the pause handler, and only the dialog closes.
		if (city.c != -4) {
			activity.deleteCity(city.a, city.b);
		}
	}
}
