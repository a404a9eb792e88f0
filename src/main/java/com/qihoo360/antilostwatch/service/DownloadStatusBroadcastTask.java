/*
 * Delivers a prepared download-status intent as an in-process local broadcast, using the
 * application context of the listener's offline map service.
 */
package com.qihoo360.antilostwatch.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class DownloadStatusBroadcastTask implements Runnable {
	final OfflineMapDownloadStatusListener listener;
	final Intent intent;

	DownloadStatusBroadcastTask(OfflineMapDownloadStatusListener listener, Intent intent) {
		this.listener = listener;
		this.intent = intent;
	}

	public void run() {
		LocalBroadcastManager.getInstance(listener.service.getApplicationContext()).sendBroadcast(intent);
	}
}
