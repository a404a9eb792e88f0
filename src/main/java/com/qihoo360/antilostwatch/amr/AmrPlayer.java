/*
 * Plays length-prefixed AMR frames through a background PlaybackTask, steered by the volatile
 * playing flag that the task reads before each frame. stop clears the flag and reports onStop at
 * once. The task reports onFinished later, from its own thread.
 */
package com.qihoo360.antilostwatch.amr;

import java.io.DataInputStream;

public class AmrPlayer {
	static int frameBufferSize = 320;

	volatile boolean playing = false;

	private Thread playbackThread;
	private DataInputStream input;
	PlayerListener listener;

	public AmrPlayer(DataInputStream input, PlayerListener listener) {
		this.input = input;
		this.listener = listener;
	}

	/**
	 * An earlier task is stopped and joined before playing is set back to true. Without the join
	 * it could see true again and keep reading the same shared input.
	 */
	private void startPlayback(DataInputStream input) {
		if ((playbackThread != null) && (playbackThread.isAlive())) {
			this.playing = false;
			playbackThread.interrupt();
			try {
				playbackThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			playbackThread = null;
		}
		this.playing = true;
		playbackThread = new Thread(new PlaybackTask(this, input));
		playbackThread.start();
	}

	public void start() {
		this.playing = true;

		if (listener != null) {
			listener.onStart();
		}

		startPlayback(this.input);
	}

	public void stop() {
		this.playing = false;

		if ((playbackThread != null) && (playbackThread.isAlive())) {
			playbackThread.interrupt();
			playbackThread = null;
		}

		if (listener != null)
			listener.onStop();
	}
}
