/*
 * Sends the no-network stop intent built by OfflineMapNetworkReceiver as a local broadcast, using
 * the application context of that receiver's service.
 */
package com.qihoo360.antilostwatch.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class OfflineMapStopBroadcastTask implements Runnable {
	final OfflineMapNetworkReceiver receiver;
	final Intent intent;

	OfflineMapStopBroadcastTask(OfflineMapNetworkReceiver receiver, Intent intent) {
		this.receiver = receiver;
		this.intent = intent;
	}

	public void run() {
		LocalBroadcastManager.getInstance(receiver.service.getApplicationContext()).sendBroadcast(intent);
	}
}
