/*
 * Dismisses the loading dialog; OfflineMapInitTask posts this from its finally block.
 */
package com.qihoo360.antilostwatch.ui.activity;

class OnMapManagerFinishedRunnable implements Runnable {

	final OfflineMapInitTask parent;

	OnMapManagerFinishedRunnable(final OfflineMapInitTask t) {
		parent = t;
	}

	public void run() {
		parent.outerActivity.dismissLoadingDialog();
	}

}
