/*
 * Runs one transcode on the converter's worker thread, then stops the watchdog so that a finished
 * conversion is not reported as timed out.
 */
package com.qihoo360.antilostwatch.amr;

class ConvertTask implements Runnable {
	final String srcFile;
	final String dstFile;
	final int dstBitRate;
	final AmrConverter converter;

	ConvertTask(AmrConverter converter, String srcFile, String dstFile, int dstBitRate) {
		this.converter = converter;
		this.srcFile = srcFile;
		this.dstFile = dstFile;
		this.dstBitRate = dstBitRate;
	}

	@Override
	public void run() {
		converter.transcode(srcFile, dstFile, dstBitRate);
		converter.stopWatchdog();
	}
}
