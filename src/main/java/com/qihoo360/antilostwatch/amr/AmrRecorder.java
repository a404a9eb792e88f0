/*
 * Records microphone audio to an AMR-NB file through MediaRecorder and can poll its amplitude on a
 * side thread. start configures and starts the recorder, then starts the poller if requested. stop
 * ends the poller, stops and releases the recorder, and reports the saved path. The recorder field
 * is shared with AmplitudePoller, which reads the amplitude from it.
 */
package com.qihoo360.antilostwatch.amr;

import android.media.MediaRecorder;

public class AmrRecorder implements RecorderControl {
	MediaRecorder recorder;

	private String outputPath;

	private Thread amplitudeThread;
	private boolean pollAmplitude;
	RecordListener listener;

	public AmrRecorder(boolean pollAmplitude, RecordListener listener) {
		this.pollAmplitude = pollAmplitude;
		this.listener = listener;
	}

	private void startAmplitudePolling() {
		amplitudeThread = new Thread(new AmplitudePoller(this));
		amplitudeThread.start();
	}

	private void stopAmplitudePolling() {
		if ((amplitudeThread != null) && (amplitudeThread.isAlive())) {
			amplitudeThread.interrupt();
		}

		amplitudeThread = null;
	}

	@Override
	public void stop() throws IllegalAccessException {
		try {
			stopAmplitudePolling();
			if (recorder != null) {
				try {
					recorder.stop();
				} finally {
					recorder.reset();
					recorder.release();
					recorder = null;
				}
			}

			if (this.listener != null)
				this.listener.onSaved(outputPath);
		} catch (Exception e) {
			throw new IllegalAccessException();
		}
	}

	@Override
	public void setListener(RecordListener listener) {
		this.listener = listener;
	}

	@Override
	public void start(String outputPath) {
		if (this.listener != null) {
			this.listener.onStart();
		}

		this.outputPath = outputPath;
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioChannels(1);
		recorder.setAudioEncodingBitRate(5150);
		recorder.setAudioSamplingRate(8000);
		recorder.setOutputFile(this.outputPath);
		try {
			recorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		recorder.start();

		if (pollAmplitude)
			startAmplitudePolling();
	}

}
