/*
 * Delayed follow-up of OfflineMapPauseClickListener that sets the city's c to -2 with the pause
 * text and refreshes the views.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;

class OfflineMapPauseRunnable implements Runnable {

	final OfflineMapPauseClickListener task;

	OfflineMapPauseRunnable(OfflineMapPauseClickListener offlineMapPauseClickListener) {
		this.task = offlineMapPauseClickListener;
	}

	@Override
	public void run() {
		// Skipped once the activity is finishing, so a closing screen is not updated.
		if (!task.activity.isFinishing()) {
			task.city.c = -2;
			task.city.d = task.activity.context.getString(R.string.offline_map_city_info_pause);
			task.activity.refreshViews();
		}
	}
}
