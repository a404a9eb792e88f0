/*
 * Start and stop contract for a recorder that reports through a RecordListener; AmrRecorder
 * implements it.
 */
package com.qihoo360.antilostwatch.amr;

public abstract interface RecorderControl {
	public abstract void stop() throws IllegalAccessException;

	public abstract void setListener(RecordListener listener);

	public abstract void start(String savePath);
}
