/*
 * On each broadcast that arrives with no network connection, stops the offline map manager. If the
 * shared list is not empty, it also broadcasts status 5 with completion 0 for the list's first
 * item. Broadcasts that arrive while the network is up change nothing.
 */
package com.qihoo360.antilostwatch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.ui.activity.OfflineCityItem;

class OfflineMapNetworkReceiver extends BroadcastReceiver {
	final OfflineMapService service;

	OfflineMapNetworkReceiver(OfflineMapService service) {
		this.service = service;
	}

	public void onReceive(Context context, Intent intent) {

		if (!CommonUtils.isNetworkConnected(context)) {
			service.mapManager.stop();
			OfflineCityItem ciItem = null;
			if (WatchApplication.getSharedList().size() > 0) {
				ciItem = WatchApplication.getSharedList().get(0);
			}
			if (ciItem != null) {
				Intent stopIntent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_OFFLINE_MAP_DOWNLOAD");
				stopIntent.putExtra("status", 5);
				stopIntent.putExtra("complete", 0);
				stopIntent.putExtra("name", ciItem.a);
				// Posted to the service handler, so the broadcast goes out from the handler's
				// thread rather than from inside onReceive.
				service.handler.post(new OfflineMapStopBroadcastTask(this, stopIntent));
			}
		}
	}
}
