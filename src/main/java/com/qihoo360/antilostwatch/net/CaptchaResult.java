/*
 * Filled by HttpUtil.requestBitmap: bitmap and cookie on success, or error text otherwise.
 */
package com.qihoo360.antilostwatch.net;

import android.graphics.Bitmap;

public class CaptchaResult {
	public Bitmap bitmap;
	public String cookie;
	public String error;
}
