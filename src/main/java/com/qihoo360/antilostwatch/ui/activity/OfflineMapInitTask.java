/*
 * Builds the offline map manager and reports progress through activity.handler. It posts the
 * loading dialog first, posts startRefreshThread only if construction succeeded, and always posts
 * a dismissal from finally. Posts run in that order, and the construction time in milliseconds
 * goes to standard output.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.SystemClock;

import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.qihoo360.antilostwatch.WatchApplication;

class OfflineMapInitTask implements Runnable {

	final OfflineMapActivity outerActivity;

	OfflineMapInitTask(OfflineMapActivity a) {
		outerActivity = a;
	}

	public void run() {
		// 显示加载对话框
		this.outerActivity.handler.post(new ShowLoadingRunnable(this));
		try {
			long begin = SystemClock.elapsedRealtime();
			// 初始化 离线地图管理类
			outerActivity.offlineMapManager = new OfflineMapManager(WatchApplication.appContext, null);

			System.out.println(SystemClock.elapsedRealtime() - begin);

			this.outerActivity.handler.post(new OnMapManagerReadyRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 对话框消失
			this.outerActivity.handler.post(new OnMapManagerFinishedRunnable(this));
		}
	}

}
