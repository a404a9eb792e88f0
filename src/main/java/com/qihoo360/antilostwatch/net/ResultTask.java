/*
 * Delivers a CaptchaResult to the request's listener, reading the listener when the task runs on
 * the handler's thread.
 */
package com.qihoo360.antilostwatch.net;

class ResultTask implements Runnable {
	final CaptchaRequest request;
	final CaptchaResult result;

	ResultTask(CaptchaRequest request, CaptchaResult result) {
		this.request = request;
		this.result = result;
	}

	@Override
	public void run() {
		request.listener.onResult(result);
	}
}
