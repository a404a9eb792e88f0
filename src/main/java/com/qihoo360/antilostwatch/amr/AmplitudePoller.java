/*
 * Runs on its own thread and passes the recorder's peak amplitude to its listener every 100 ms,
 * until an interrupt or any other exception ends the loop.
 */
package com.qihoo360.antilostwatch.amr;

class AmplitudePoller implements Runnable {
	final AmrRecorder recorder;

	AmplitudePoller(AmrRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		try {
			while (true) {
				if (recorder.listener != null) {
					recorder.listener.onAmplitude(recorder.recorder.getMaxAmplitude());
				}
				Thread.sleep(100L);
			}
		} catch (Exception e) {
		}
	}
}
