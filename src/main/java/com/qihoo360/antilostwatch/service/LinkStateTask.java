package com.qihoo360.antilostwatch.service;

import com.qihoo360.antilostwatch.dao.model.User;

/**
 * Logs a device's Bluetooth link change to the server off the main thread.
 */
class LinkStateTask implements Runnable {
	final BluetoothLeService service;
	private final User user;
	private final boolean connected;

	LinkStateTask(BluetoothLeService service, User user, boolean connected) {
		this.service = service;
		this.user = user;
		this.connected = connected;
	}

	@Override
	public void run() {
		// user and connected are fixed when the task is made, so the change logged is the one seen
		// then.
		service.logLinkState(user, connected);
	}
}
