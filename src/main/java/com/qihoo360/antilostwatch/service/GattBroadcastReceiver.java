/*
 * Receives GATT broadcasts that carry a device address and routes them to the Bluetooth service by
 * action: connected, disconnected, invalid device, auto-disconnected and connect-failed. Nothing
 * happens without BLE support, with a null intent or with an empty address.
 */
package com.qihoo360.antilostwatch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.blelib.BluetoothServiceHelper;

class GattBroadcastReceiver extends BroadcastReceiver {
	final BluetoothLeService service;

	GattBroadcastReceiver(BluetoothLeService service) {
		this.service = service;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		if (BluetoothServiceHelper.isSupportBLE(context) && intent != null) {
			String address = intent.getStringExtra("com.qihoo360.antilostwatch.EXTRA_DEVICE_ADDRESS");
			if (!TextUtils.isEmpty(address)) {
				// Actions are matched by string equality; any other action is ignored.
				if ("com.qihoo360.antilostwatch.ACTION_GATT_CONNECTED".equals(intent.getAction())) {
					service.onDeviceConnected(address);
				} else if ("com.qihoo360.antilostwatch.ACTION_GATT_DISCONNECTED".equals(intent.getAction())) {
					service.onDeviceDisconnected(address);
				} else if ("com.qihoo360.antilostwatch.ACTION_GATT_CONNECT_INVAILED_DEVICE".equals(intent.getAction())) {
					service.onDeviceLost(address);
				} else if ("com.qihoo360.antilostwatch.ACTION_GATT_AUTO_DISCONNECTED".equals(intent.getAction())) {
					service.onDeviceDisconnected(address);
				} else if ("com.qihoo360.antilostwatch.ACTION_GATT_CONNECT_FAILED".equals(intent.getAction())) {
					service.broadcastConnectFailed(address);
				}
			}
		}
	}
}
