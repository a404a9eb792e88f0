/*
 * Final step of the cache clear, run on the handler: dismisses the loading dialog, calls
 * BaseUIActivity.finishAll, then kills the current process.
 */
package com.qihoo360.antilostwatch.ui.activity;

class KillProcessRunnable implements Runnable {

	final ClearCacheTask task;

	KillProcessRunnable(ClearCacheTask clearCacheTask) {
		this.task = clearCacheTask;
	}

	@Override
	public void run() {
		try {
			task.activity.dismissLoadingDialog();
			BaseUIActivity.finishAll();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {

		}
	}
}
