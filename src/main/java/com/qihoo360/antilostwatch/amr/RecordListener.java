/*
 * Receives the start of recording, periodic amplitude readings and the saved file path.
 */
package com.qihoo360.antilostwatch.amr;

public abstract interface RecordListener {
	public abstract void onAmplitude(int amplitude);

	public abstract void onSaved(String savedFile);

	public abstract void onStart();
}
