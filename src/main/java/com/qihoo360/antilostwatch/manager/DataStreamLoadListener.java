/*
 * Callbacks for stream start, a timeout with its type, the first write and completion.
 */
package com.qihoo360.antilostwatch.manager;

public interface DataStreamLoadListener {

	public void onStart();

	public void onTimeout(int type);

	public void onPrepare();

	public void onComplete(int sessionId);

}
