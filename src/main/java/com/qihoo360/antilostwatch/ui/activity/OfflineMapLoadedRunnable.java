/*
 * UI-thread step after OfflineMapLoader: installs the loaded local city list, switches tab by
 * whether it is empty, and refreshes the views.
 */
package com.qihoo360.antilostwatch.ui.activity;

import java.util.List;

class OfflineMapLoadedRunnable implements Runnable {

	final OfflineMapLoader loader;

	final List cities;

	OfflineMapLoadedRunnable(OfflineMapLoader offlineMapLoader, List localCities) {
		this.loader = offlineMapLoader;
		this.cities = localCities;
	}

	@Override
	public void run() {
		loader.activity.localCities = cities;
		if (loader.activity.localCities.size() == 0) {
			loader.activity.switchTab(false);
		} else {
			loader.activity.switchTab(true);
		}
		loader.activity.refreshViews();
		// The city list is requested only when at least one local city exists.
		if (loader.activity.localCities.size() > 0) {
			loader.activity.requestCityList();
		}
	}
}
