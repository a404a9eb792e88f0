/*
 * Starts downloading the given city through the listener's service; the listener posts this task
 * 200 ms after status 4 arrives for the previous city.
 */
package com.qihoo360.antilostwatch.service;

class OfflineMapDelayedStartTask implements Runnable {
	final OfflineMapDownloadStatusListener listener;
	final String cityName;
	final String cityCode;

	OfflineMapDelayedStartTask(OfflineMapDownloadStatusListener listener, String cityName, String cityCode) {
		this.listener = listener;
		this.cityName = cityName;
		this.cityCode = cityCode;
	}

	public void run() {
		listener.service.downloadCity(cityName, cityCode);
	}
}
