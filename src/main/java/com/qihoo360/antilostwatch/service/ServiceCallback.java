package com.qihoo360.antilostwatch.service;

import com.amap.api.location.AMapLocation;

/**
 * Forwards locations to the BLE service until released or stopping.
 */
public class ServiceCallback implements LocationCallback {
	private BluetoothLeService service;

	public ServiceCallback(BluetoothLeService service) {
		this.service = service;
	}

	@Override
	public synchronized void release() {
		service = null;
	}

	@Override
	public synchronized void onLocationChanged(AMapLocation location) {
		if (service != null) {
			if (!service.isStopping()) {
				service.sendLocationMessage(location);
			} else {
				service = null;
			}
		}
	}
}
