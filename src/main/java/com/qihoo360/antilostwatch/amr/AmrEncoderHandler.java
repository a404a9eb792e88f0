/*
 * Bridge to the native amr_nb encoder: call init once, encode PCM at a chosen bit rate, then call
 * exit.
 */
package com.qihoo360.antilostwatch.amr;

public class AmrEncoderHandler {

	static {
		System.loadLibrary("amr_nb");
	}

	public native void init();

	public native byte[] encodeFrames(byte pcmFrames[], int amrBitratePerSec);

	public native void exit();
}
