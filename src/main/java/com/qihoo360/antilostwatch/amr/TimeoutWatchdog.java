/*
 * Gives a conversion 3 seconds. If the transcode thread is still alive then, it calls onTimeout,
 * cancels the listener and interrupts the thread. An interrupt during the wait ends it silently.
 */
package com.qihoo360.antilostwatch.amr;

class TimeoutWatchdog implements Runnable {
	final AmrConverter converter;

	TimeoutWatchdog(AmrConverter converter) {
		this.converter = converter;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(3000L);
			if ((converter.transcodeThread == null) || (!converter.transcodeThread.isAlive())) {
				return;
			}

			if (converter.listener != null) {
				converter.listener.onTimeout();
				converter.listener.cancel();
			}

			converter.stopTranscodeThread();
		} catch (Exception e) {
		}
	}
}
