/*
 * Asks the service's offline map manager to update one city by that city's name; any exception is
 * printed and swallowed, not rethrown.
 */
package com.qihoo360.antilostwatch.service;

import com.amap.api.maps.offlinemap.OfflineMapCity;

class OfflineMapCityUpdateTask implements Runnable {
	final OfflineMapCity city;
	final OfflineMapService service;

	OfflineMapCityUpdateTask(OfflineMapService service, OfflineMapCity city) {
		this.service = service;
		this.city = city;
	}

	public void run() {
		String name = city.getCity();
		try {
			this.service.mapManager.updateOfflineCityByName(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
