/*
 * Runnable that reports a code to a RequestHost's listener with message "conn error".
 */
package com.qihoo360.antilostwatch.net;

class ConnErrorTask implements Runnable {
	final RequestHost host;
	final int code;

	ConnErrorTask(RequestHost host, int code) {
		this.host = host;
		this.code = code;
	}

	@Override
	public void run() {
		host.listener.onError(code, "conn error");
	}
}
