/*
 * Ends a location round when its delay runs out and delivers whatever samples were gathered; after
 * detach it does nothing.
 */
package com.qihoo360.antilostwatch.service;

class LocationTimeoutTask implements Runnable {
	private WorkerThread loader;

	public LocationTimeoutTask(WorkerThread workerThread) {
		loader = workerThread;
	}

	public void detach() {
		loader = null;
	}

	public void run() {
		if (null != loader) {
			loader.finishLocating(false);
		}
	}
}
