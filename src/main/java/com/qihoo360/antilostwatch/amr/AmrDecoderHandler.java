/*
 * Bridge to the native amr_nb decoder: call init once, decode frame by frame into PCM, then call
 * exit.
 */
package com.qihoo360.antilostwatch.amr;

public class AmrDecoderHandler {

	static {
		System.loadLibrary("amr_nb");
	}

	public native void init();

	public native void decode(byte amrFramesData[], byte amrPcmFrameBuffer[]);

	public native void exit();
}
