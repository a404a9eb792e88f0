/*
 * Runnable body of a CaptchaRequest's worker thread; it just calls requestCaptcha.
 */
package com.qihoo360.antilostwatch.net;

class CaptchaTask implements Runnable {
	final CaptchaRequest request;

	CaptchaTask(CaptchaRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		request.requestCaptcha();
	}
}
