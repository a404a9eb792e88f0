/*
 * Starts the refresh thread once OfflineMapInitTask has built the offline map manager.
 */
package com.qihoo360.antilostwatch.ui.activity;

class OnMapManagerReadyRunnable implements Runnable {

	final OfflineMapInitTask parent;

	OnMapManagerReadyRunnable(final OfflineMapInitTask t) {
		parent = t;
	}

	public void run() {
		parent.outerActivity.startRefreshThread();
	}

}
