/*
 * Runnable that hands an error code to the request's listener, always with message "conn error".
 */
package com.qihoo360.antilostwatch.net;

class CaptchaErrorTask implements Runnable {
	final CaptchaRequest request;
	final int code;

	CaptchaErrorTask(CaptchaRequest request, int code) {
		this.request = request;
		this.code = code;
	}

	@Override
	public void run() {
		request.listener.onError(code, "conn error");
	}
}
