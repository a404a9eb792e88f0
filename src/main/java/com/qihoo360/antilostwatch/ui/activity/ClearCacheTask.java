/*
 * Background job that clears offline map data. It posts the loading dialog, cancels downloads,
 * empties the shared application list, deletes the cache directory and cancels the activity timer,
 * then posts KillProcessRunnable.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.FileUtils;

import java.util.List;

class ClearCacheTask implements Runnable {

	final OfflineMapActivity activity;

	ClearCacheTask(OfflineMapActivity offlineMapActivity) {
		this.activity = offlineMapActivity;
	}

	@Override
	public void run() {
		try {
			activity.handler.post(new ClearCacheProgressRunnable(this));
			activity.cancelDownloads();
			if (WatchApplication.getSharedList() != null && WatchApplication.getSharedList().size() > 0) {
				WatchApplication.getSharedList().clear();
			}
			List downloadList = activity.offlineMapManager.getDownloadOfflineMapCityList();
			if (downloadList != null && downloadList.size() > 0) {
				// Waits five seconds before deleting the cache, but only when at least one
				// downloaded city exists.
				Thread.sleep(5000);
			}
			FileUtils.deletePath(CommonUtils.getCachePath());
			// An exception at any step skips everything after it, including the process kill.
			if (activity.timer != null) {
				activity.timer.cancel();
				activity.timer = null;
			}
			activity.handler.post(new KillProcessRunnable(this));
		} catch (Exception e) {
		}
	}
}
