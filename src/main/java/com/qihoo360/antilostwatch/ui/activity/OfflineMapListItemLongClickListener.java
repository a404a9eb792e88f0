/*
 * Long-click handler that calls showCityMenu for the row's tagged item when c is -4, -3, -2, -1, 2
 * or 3.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class OfflineMapListItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final OfflineMapActivity activity;

	OfflineMapListItemLongClickListener(OfflineMapActivity offlineMapActivity) {
		this.activity = offlineMapActivity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean result = false;
		OfflineCityItem city = (OfflineCityItem) view.getTag();
		if (city != null) {
			switch (city.c) {
			case -4:
			case -3:
			case -2:
			case -1:
			case 2:
			case 3:
				activity.showCityMenu(city, city.c);
				break;
			}
			// Any tagged row consumes the long click, even when c is 1 or 0 and no menu opens;
			// untagged rows return false.
			result = true;
		}
		return result;
	}
}
