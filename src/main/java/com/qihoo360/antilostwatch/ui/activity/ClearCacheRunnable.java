/*
 * Clears the settings activity's local data on the thread that runs it. It then posts the
 * completion step through the prefsCache view, so that step runs on the UI thread.
 */
package com.qihoo360.antilostwatch.ui.activity;

class ClearCacheRunnable implements Runnable {

		final SystemSettingActivity activity;
		
		ClearCacheRunnable (SystemSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.clearLocalData();
			activity.prefsCache.post(new ClearCacheDoneRunnable(this));
		}
		
	}
