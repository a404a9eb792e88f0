/*
 * Posted to the activity's handler by ClearCacheTask so the loading dialog with the delete message
 * is shown from the handler's thread.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;

class ClearCacheProgressRunnable implements Runnable {

	final ClearCacheTask task;

	ClearCacheProgressRunnable(ClearCacheTask clearCacheTask) {
		this.task = clearCacheTask;
	}

	@Override
	public void run() {
		task.activity.showLoadingDialog(task.activity.activity.getString(R.string.loading_delete));
	}
}
