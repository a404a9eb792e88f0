/*
 * Group click handler for the expandable city list. A group holding exactly one city acts like
 * that city's row and starts its download when c is -3, -2, 1 or 2.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.List;

class OfflineMapGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final OfflineMapActivity activity;

	OfflineMapGroupClickListener(OfflineMapActivity offlineMapActivity) {
		this.activity = offlineMapActivity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
		boolean result = false;
		if (((List) activity.savedCities.get(groupPosition)).size() == 1) {
			OfflineCityItem city = (OfflineCityItem) ((List) activity.savedCities.get(groupPosition)).get(0);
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
			// Returns true only for single-city groups, which consumes the click so they do not
			// expand; larger groups return false and expand as usual.
			result = true;
		}
		return result;
	}
}
