/*
 * Child-row click handler for the expandable city list. It looks up the item in savedCities by
 * group and child position and calls startDownload when c is -3, -2, 1 or 2.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.List;

class OfflineMapChildClickListener implements ExpandableListView.OnChildClickListener {

	final OfflineMapActivity activity;

	OfflineMapChildClickListener(OfflineMapActivity offlineMapActivity) {
		this.activity = offlineMapActivity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		OfflineCityItem city = (OfflineCityItem) ((List) activity.savedCities.get(groupPosition)).get(childPosition);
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
		// Returns true on every path, so the click counts as handled even when nothing starts.
		return true;
	}
}
