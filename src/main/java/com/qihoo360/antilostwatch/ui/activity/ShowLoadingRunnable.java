/*
 * Shows the loading dialog with the loading string; OfflineMapInitTask posts this before building
 * the offline map manager.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;

class ShowLoadingRunnable implements Runnable {

	final OfflineMapInitTask parent;

	ShowLoadingRunnable(final OfflineMapInitTask t) {
		parent = t;
	}

	public void run() {
		parent.outerActivity.showLoadingDialog(parent.outerActivity.activity.getString(R.string.loading));
	}

}
