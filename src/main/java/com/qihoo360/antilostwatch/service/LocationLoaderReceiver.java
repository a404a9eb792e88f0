/*
 * Turns each broadcast it receives into a location request on the worker thread; WorkerThread
 * registers it for its loop alarm action.
 */
package com.qihoo360.antilostwatch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LocationLoaderReceiver extends BroadcastReceiver {
	final WorkerThread loader;

	LocationLoaderReceiver(WorkerThread loader) {
		this.loader = loader;
	}

	public void onReceive(Context context, Intent intent) {
		loader.triggerLocate();
	}
}
