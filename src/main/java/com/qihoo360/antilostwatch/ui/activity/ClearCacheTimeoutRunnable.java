/*
 * Runs on the activity handler after ClearCacheTimerTask fires: hides the loading dialog, shows
 * the timeout toast and calls startCityLoader to reload the city list.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class ClearCacheTimeoutRunnable implements Runnable {

	final ClearCacheTimerTask task;

	ClearCacheTimeoutRunnable(ClearCacheTimerTask clearCacheTimerTask) {
		this.task = clearCacheTimerTask;
	}

	@Override
	public void run() {
		task.activity.dismissLoadingDialog();
		ToastUtil.showToastById(task.activity.activity, R.string.clear_cache_map_timeout);
		task.activity.startCityLoader();
	}
}
