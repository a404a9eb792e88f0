/*
 * Runnable that asks the push service to upload a Wi-Fi scan with its params unless the service is
 * destroyed, then clears both references.
 */
package com.qihoo360.antilostwatch.service;

class PushServiceTask implements Runnable {
	final PushService service;
	private PushService pushService;
	private LocationPushParams params;

	public PushServiceTask(PushService service, PushService pushService, LocationPushParams params) {
		this.service = service;
		this.pushService = pushService;
		this.params = params;
	}

	public void release() {
		pushService = null;
		params = null;
	}

	@Override
	public void run() {
		if (!pushService.isDestroyed()) {
			pushService.uploadWifiScan(params);
		}
		release();
	}
}
