/*
 * Click handler whose only action is to show the activity's clear-cache dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class OfflineMapRefreshClickListener implements View.OnClickListener {

	final OfflineMapActivity activity;

	OfflineMapRefreshClickListener(OfflineMapActivity offlineMapActivity) {
		this.activity = offlineMapActivity;
	}

	@Override
	public void onClick(View view) {
		activity.showClearCacheDialog();
	}
}
