/*
 * Conversion callbacks plus a cancel flag that the transcode loop polls before each frame. Nothing
 * sets the flag back to false.
 */
package com.qihoo360.antilostwatch.amr;

public abstract class ConvertListener {

	public abstract void onComplete();

	public abstract void onError(Exception e);

	public abstract void onTimeout();

	private boolean cancelled = false;

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		this.cancelled = true;
	}
}
