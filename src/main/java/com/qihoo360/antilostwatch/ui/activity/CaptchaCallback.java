/*
 * Receives the outcome of a captcha request for LoginActivity. Both paths first close the loading
 * dialog. An error becomes a message, and a result is stored on the activity and shown beside the
 * password field.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.net.CaptchaListener;
import com.qihoo360.antilostwatch.net.CaptchaResult;

class CaptchaCallback implements CaptchaListener {

	final LoginActivity activity;

	CaptchaCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int errcode, String errmsg) {
		activity.dismissDialog(activity.loadingDialog);
		// 错误
		if (errcode < 0) {
			// Negative codes go to ErrorHelper unchanged.
			ErrorHelper.showError(activity.activity, errcode);
		}
		// 服务器错误
		else if (errmsg == null) {
			// A non-negative code with no message is shown as ErrorHelper code -2.
			ErrorHelper.showError(activity.activity, -2);
		}
		// 服务器返回错误信息
		else {
			ToastUtil.showToast(activity.activity, errmsg);
		}
	}

	@Override
	public void onResult(CaptchaResult result) {
		activity.dismissDialog(activity.loadingDialog);
		// The result is kept on the activity, and the bitmap shown below is read back from this
		// field.
		activity.captchaInfo = result;
		// 显示验证码
		activity.verifyLayout.setVisibility(View.VISIBLE);
		activity.verifyImage.setImageBitmap(activity.captchaInfo.bitmap);
		// 调整
		activity.passwordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		activity.verifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		activity.verifyCodeEdit.requestFocus();

	}

}
