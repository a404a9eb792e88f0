/*
 * Handler that passes what-code 1 messages, whose obj is an AMapLocation, to the Bluetooth
 * service; other codes are ignored.
 */
package com.qihoo360.antilostwatch.service;

import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;

class BleHandler extends Handler {
	private BluetoothLeService service;

	public BleHandler(BluetoothLeService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (service != null) {
			// Once the service reports stopping, the reference is dropped, so this message and
			// every later one is ignored.
			if (service.isStopping()) {
				service = null;
			} else {
				switch (msg.what) {
					case 1:
						service.onLocationUpdated((AMapLocation) msg.obj);
						break;
					default:
						break;
				}
			}
		}
	}
}
