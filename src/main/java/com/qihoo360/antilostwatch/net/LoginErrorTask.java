/*
 * Runnable that hands an error code to a LoginRequest's listener with the message "conn error".
 */
package com.qihoo360.antilostwatch.net;

class LoginErrorTask implements Runnable {
	final LoginRequest request;
	final int code;

	LoginErrorTask(LoginRequest request, int code) {
		this.request = request;
		this.code = code;
	}

	@Override
	public void run() {
		request.listener.onError(code, "conn error");
	}
}
