/*
 * Runnable that clears the Bluetooth service's last location unless the service is stopping;
 * clear() detaches the service so a later run does nothing.
 */
package com.qihoo360.antilostwatch.service;

class BleConnectTask implements Runnable {
	private BluetoothLeService service;

	public BleConnectTask(BluetoothLeService service) {
		this.service = service;
	}

	public void clear() {
		service = null;
	}

	@Override
	public void run() {
		if (service != null) {
			if (!service.isStopping()) {
				service.clearLastLocation();
			}
		}
	}
}
