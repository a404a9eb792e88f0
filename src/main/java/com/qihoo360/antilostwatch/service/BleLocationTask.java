/*
 * Runnable that hands its location to the Bluetooth service for device data collection unless the
 * service is stopping. Each run nulls the location, so a second run without setLocation passes
 * null.
 */
package com.qihoo360.antilostwatch.service;

import com.amap.api.location.AMapLocation;

class BleLocationTask implements Runnable {
	private BluetoothLeService service;
	private AMapLocation location;

	public BleLocationTask(BluetoothLeService service, AMapLocation location) {
		this.location = location;
		this.service = service;
	}

	public void clear() {
		service = null;
		location = null;
	}

	public void setLocation(AMapLocation location) {
		this.location = location;
	}

	@Override
	public void run() {
		if (service == null) {
			location = null;
		} else {
			if (!service.isStopping()) {
				service.collectDeviceData(location);
			}
			location = null;
		}
	}
}
