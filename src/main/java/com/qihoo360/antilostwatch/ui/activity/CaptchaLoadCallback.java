/*
 * Receives the outcome of RegistActivity's captcha request. Both paths first dismiss the loading
 * dialog, then either report the error or show the captcha row and move focus into its code field.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.net.CaptchaListener;
import com.qihoo360.antilostwatch.net.CaptchaResult;

class CaptchaLoadCallback implements CaptchaListener {
	final RegistActivity activity;

	CaptchaLoadCallback(RegistActivity a) {
		activity = a;
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		activity.dismissDialog(activity.loadingDialog);
		// Negative codes go straight to ErrorHelper. A non-negative code shows the server's text,
		// or ErrorHelper's -2 message when no text came back.
		if (errorCode < 0) {
			ErrorHelper.showError(activity.activity, errorCode);
		} else {
			if (errorMessage == null) {
				ErrorHelper.showError(activity.activity, -2);
			} else {
				ToastUtil.showToast(activity.activity, errorMessage);
			}
		}
	}

	@Override
	public void onResult(CaptchaResult captcha) {
		activity.dismissDialog(activity.loadingDialog);
		activity.captchaInfo = captcha;
		activity.verifyLayout.setVisibility(View.VISIBLE);
		activity.verifyImageView.setImageBitmap(activity.captchaInfo.bitmap);
		// With these IME options the password field now moves on with Next, and Done on the
		// captcha field reaches RegistEditorActionListener, which submits the form.
		activity.passwordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		activity.verifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		activity.verifyCodeEdit.requestFocus();
	}

}
