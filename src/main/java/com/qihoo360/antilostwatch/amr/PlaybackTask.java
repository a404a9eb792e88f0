/*
 * Decodes and plays AMR frames on a worker thread until end of input, a stop or an error, then
 * passes a detail code to onFinished. The input is a run of records, each a length byte followed
 * by that many bytes, and those bytes begin with the frame header. The decoder and AudioTrack are
 * created here and released after the loop.
 */
package com.qihoo360.antilostwatch.amr;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.DataInputStream;
import java.io.IOException;

class PlaybackTask implements Runnable {
	final AmrPlayer player;
	final DataInputStream input;

	PlaybackTask(AmrPlayer player, DataInputStream input) {
		this.player = player;
		this.input = input;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void run() {
		int detail = 1;
		// reported instead of 1 when playback was stopped: 2 after a read error, else 0
		int stoppedDetail = 2;

		int miniBufferSize = AudioTrack.getMinBufferSize(8000, 4, AudioFormat.ENCODING_PCM_16BIT);
		// Streaming track for 8000 Hz 16-bit mono audio; 3, 4 and 1 are the platform's music
		// stream, mono output and stream mode values.
		AudioTrack aTrack = new AudioTrack(3, 8000, 4, AudioFormat.ENCODING_PCM_16BIT, miniBufferSize, 1);
		aTrack.play();

		AmrDecoderHandler decoder = new AmrDecoderHandler();
		decoder.init();

		while (true) {
			// playing is read once per frame, so a stop takes effect only after the current frame
			// has been written.
			if (!player.playing) {
				stoppedDetail = 0;
				break;
			}
			try {
				int header = input.read();

				if (header == -1) {
					stoppedDetail = 0;
					break;
				}

				byte[] frameData = new byte[header];
				this.input.readFully(frameData);
				if (!isCompleteFrame(frameData)) {
					throw new IOException("Amr frame error.");
				}

				byte[] pcmData = new byte[AmrPlayer.frameBufferSize];
				decoder.decode(frameData, pcmData);

				aTrack.write(pcmData, 0, pcmData.length);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		decoder.exit();

		aTrack.flush();
		aTrack.release();

		// While playing is still true, both end of input and an error report 1.
		if (!player.playing) {
			detail = stoppedDetail;
		}

		if (player.listener != null)
			player.listener.onFinished(detail);
	}

	/**
	 * A record must be non-empty, its first byte must map into FRAME_SIZES, and it must hold at
	 * least that frame's payload plus the header. For example, length 32 with first byte 0x3C
	 * gives index 7 and 31 + 1 = 32, so it passes.
	 */
	private static boolean isCompleteFrame(byte[] frameData) {
		if (frameData.length == 0) {
			return false;
		}
		int frameIdx = (frameData[0] >> 3) & 0x0F;
		return frameIdx < AmrTables.FRAME_SIZES.length && frameData.length >= AmrTables.FRAME_SIZES[frameIdx] + 1;
	}
}
