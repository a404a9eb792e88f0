/*
 * Timer task that stops the activity's timer and interrupts the monitor thread if it is still
 * alive. It then hands the UI follow-up to ClearCacheTimeoutRunnable through the handler.
 */
package com.qihoo360.antilostwatch.ui.activity;

import java.util.TimerTask;

class ClearCacheTimerTask extends TimerTask {

	final OfflineMapActivity activity;

	ClearCacheTimerTask(OfflineMapActivity offlineMapActivity) {
		this.activity = offlineMapActivity;
	}

	@Override
	public void run() {
		activity.timer.cancel();
		if (activity.monitorThread != null && activity.monitorThread.isAlive()) {
			activity.monitorThread.interrupt();
		}
		activity.handler.post(new ClearCacheTimeoutRunnable(this));
	}
}
