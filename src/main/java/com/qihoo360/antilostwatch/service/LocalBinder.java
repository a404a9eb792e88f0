/*
 * Binder that holds a reference to the Bluetooth service it was created with.
 */
package com.qihoo360.antilostwatch.service;

import android.os.Binder;

public class LocalBinder extends Binder {
	final BluetoothLeService service;

	public LocalBinder(BluetoothLeService service) {
		this.service = service;
	}
}
