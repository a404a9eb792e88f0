/*
 * Announces that newer offline data exists for one city by sending a local update broadcast that
 * carries the city name under "name". The download listener posts it to the service handler when
 * an update check finds new data.
 */
package com.qihoo360.antilostwatch.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class OfflineMapUpdateBroadcastTask implements Runnable {
	final OfflineMapDownloadStatusListener listener;
	final String cityName;

	OfflineMapUpdateBroadcastTask(OfflineMapDownloadStatusListener listener, String cityName) {
		this.listener = listener;
		this.cityName = cityName;
	}

	public void run() {
		Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_OFFLINE_MAP_UPDATE");
		intent.putExtra("name", cityName);
		LocalBroadcastManager.getInstance(listener.service.getApplicationContext()).sendBroadcast(intent);
	}
}
