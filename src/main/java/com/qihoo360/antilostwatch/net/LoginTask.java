/*
 * Runnable body of a LoginRequest's worker thread; it just calls requestLogin.
 */
package com.qihoo360.antilostwatch.net;

class LoginTask implements Runnable {
	final LoginRequest request;

	LoginTask(LoginRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		request.requestLogin();
	}
}
