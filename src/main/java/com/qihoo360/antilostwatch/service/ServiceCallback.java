/*
 * Sends loaded locations to the Bluetooth service as location messages until the loader stops or
 * the service starts stopping, then drops the reference; synchronized methods keep a stop from
 * racing a delivery.
 */
package com.qihoo360.antilostwatch.service;

import com.amap.api.location.AMapLocation;

public class ServiceCallback implements LocationLoaderCallback {
	private BluetoothLeService service;

	public ServiceCallback(BluetoothLeService service) {
		this.service = service;
	}

	@Override
	public synchronized void onLoaderStopped() {
		service = null;
	}

	@Override
	public synchronized void onLocationLoaded(AMapLocation location) {
		if (service != null) {
			if (!service.isStopping()) {
				service.sendLocationMessage(location);
			} else {
				service = null;
			}
		}
	}
}
