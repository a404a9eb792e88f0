/*
 * Completion step of the cache clear, posted by ClearCacheRunnable after local data is cleared. It
 * hides the loading indicator, shows a success toast, and tells the settings activity that the
 * user data changed.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class ClearCacheDoneRunnable implements Runnable {

		final ClearCacheRunnable runnerParent;
		
		ClearCacheDoneRunnable (ClearCacheRunnable runnerParent) {
			this.runnerParent = runnerParent;
		}
		
		@Override
		public void run() {
			runnerParent.activity.dismissLoading();
			ToastUtil.showToastById(runnerParent.activity.activity, R.string.settings_clear_cache_success);
			runnerParent.activity.notifyUserChanged();
		}
		
	}
