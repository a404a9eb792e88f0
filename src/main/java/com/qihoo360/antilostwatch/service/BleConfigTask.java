/*
 * Runnable that asks the Bluetooth service to submit a location record from its params, skipping
 * the call while the service is stopping.
 */
package com.qihoo360.antilostwatch.service;

class BleConfigTask implements Runnable {
	final BluetoothLeService service;
	private BluetoothLeService bleService;
	private ServiceParams config;

	public BleConfigTask(BluetoothLeService service, BluetoothLeService bleService, ServiceParams config) {
		this.service = service;
		this.bleService = bleService;
		this.config = config;
	}

	public void release() {
		bleService = null;
		config = null;
	}

	@Override
	public void run() {
		if (!bleService.isStopping()) {
			bleService.submitLocationRecord(config);
		}
		// Runs even when the submit is skipped, so one run leaves both references null.
		release();
	}
}
