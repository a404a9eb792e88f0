/*
 * Callback for a captcha fetch: a decoded image, or an error code with a message.
 */
package com.qihoo360.antilostwatch.net;

public interface CaptchaListener extends ResponseListener {
	void onResult(CaptchaResult result);

	@Override
	void onError(int errno, String errmsg);
}
