/*
 * Broadcast receiver for Bluetooth adapter state changes that acts only when the device supports
 * BLE and the service has an adapter.
 */
package com.qihoo360.antilostwatch.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.blelib.BluetoothServiceHelper;
import com.qihoo360.antilostwatch.dao.model.User;

/**
 * Reacts to adapter state changes. Off marks every connected user as unlinked; on refreshes
 * devices when Bluetooth monitoring is on (syncDevices keeps those with auto connect).
 */
class BleStateReceiver extends BroadcastReceiver {
	final BluetoothLeService service;

	BleStateReceiver(BluetoothLeService service) {
		this.service = service;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		if (BluetoothServiceHelper.isSupportBLE(context) && service.bluetoothAdapter != null) {
			if (service.bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
				service.requestConnectAll();
				if (service.connectedUsers.size() > 0) {
					User owner;
					for (User user : service.connectedUsers) {
						service.onUserLinkChanged(user, false);
					}
					// Only the last user in the list goes to uploadLinkState; with users A then B,
					// both are marked unlinked and then only B is uploaded.
					owner = service.connectedUsers.get(service.connectedUsers.size() - 1);
					service.uploadLinkState(owner);
				}
				// The list is cleared even when it was already empty, before syncDevices(true)
				// runs.
				service.connectedUsers.clear();
				service.syncDevices(true);
			} else if (service.bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON && service.settings.isShowNotification()) {
				service.syncDevices(false);
			}
		}
	}
}
