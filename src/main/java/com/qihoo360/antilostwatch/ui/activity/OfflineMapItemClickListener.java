/*
 * Item click handler for a flat city list. It reads the OfflineCityItem from the row view's tag
 * and calls startDownload when c is -3, -2, 1 or 2; rows without a tag are ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class OfflineMapItemClickListener implements AdapterView.OnItemClickListener {

	final OfflineMapActivity activity;

	OfflineMapItemClickListener(OfflineMapActivity offlineMapActivity) {
		this.activity = offlineMapActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OfflineCityItem city = (OfflineCityItem) view.getTag();
		if (city != null) {
			switch (city.c) {
			case -3:
			case -2:
			case 1:
			case 2:
				activity.startDownload(city);
				break;
			}
		}
	}
}
