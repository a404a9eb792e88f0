/*
 * Broadcast receiver that keeps OfflineMapActivity's city items in step with download events. It
 * finds the item by the "name" extra in cityMap, sets c and d from the action and status, then
 * refreshes the views.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class OfflineMapDownloadReceiver extends BroadcastReceiver {

	final OfflineMapActivity activity;

	OfflineMapDownloadReceiver(OfflineMapActivity offlineMapActivity) {
		this.activity = offlineMapActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String name = intent.getStringExtra("name");
		OfflineCityItem city = (OfflineCityItem) this.activity.cityMap.get(name);
		// Broadcasts whose name is not a key in cityMap are ignored.
		if (city != null) {
			if ("com.qihoo360.antilostwatch.elder.ACTION_OFFLINE_MAP_DOWNLOAD".equals(action)) {
				// Status to c: 0 gives -1 with the "complete" value in d, 1 gives -4 (unzip), 4
				// gives 3 (downloaded), 2 gives -3 (waiting), and 3, 5 and -1 all give -2 with the
				// pause, stop and error texts. A missing status defaults to 1000, which leaves the
				// item unchanged, but the views still refresh.
				int i = intent.getIntExtra("status", 1000);
				if (i == 0) {
					int j = intent.getIntExtra("complete", 0);
					city.c = -1;
					city.d = context.getString(R.string.offline_map_city_info_downloading, Integer.valueOf(j));
				} else if (i == 1) {
					city.c = -4;
					city.d = context.getString(R.string.offline_map_city_info_unzip);
				} else if (i == 4) {
					city.c = 3;
					city.d = context.getString(R.string.offline_map_city_info_downloaded);
				} else if (i == 2) {
					city.c = -3;
					city.d = context.getString(R.string.offline_map_city_info_waitting);
				} else if (i == 3) {
					city.c = -2;
					city.d = context.getString(R.string.offline_map_city_info_pause);
				} else if (i == 5) {
					city.c = -2;
					city.d = context.getString(R.string.offline_map_city_info_stop);
				} else if (i == -1) {
					city.c = -2;
					city.d = context.getString(R.string.offline_map_city_info_error);
				}
				this.activity.refreshViews();
			} else if ("com.qihoo360.antilostwatch.elder.ACTION_OFFLINE_MAP_UPDATE".equals(action)) {
				city.c = 2;
				this.activity.refreshViews();
			} else if ("com.qihoo360.antilostwatch.elder.ACTION_OFFLINE_MAP_DELETE".equals(action)) {
				city.c = 1;
				this.activity.localCities.remove(city);
				this.activity.refreshViews();
				ToastUtil.showToastById(this.activity.activity, R.string.offline_map_city_delete_success);
			}
		}
	}
}
