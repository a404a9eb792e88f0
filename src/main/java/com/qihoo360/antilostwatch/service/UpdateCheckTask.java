/*
 * Runnable that starts the update check for its source when the delayed post fires.
 */
package com.qihoo360.antilostwatch.service;

class UpdateCheckTask implements Runnable {
	final UpdateCheckService service;
	final int from;

	UpdateCheckTask(UpdateCheckService service, int from) {
		this.service = service;
		this.from = from;
	}

	@Override
	public void run() {
		service.startUpdate(from);
	}
}
