/*
 * Handles login outcomes for LoginActivity. A failure requests a captcha, and an error is shown
 * and reopens the password keyboard. A success saves telNum and passes the result to
 * handleLoginResult.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.net.LoginListener;
import com.qihoo360.antilostwatch.net.LoginResult;

class LoginCallback implements LoginListener {

	final LoginActivity activity;

	LoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailed() {
		activity.dismissDialog(activity.loadingDialog);
		activity.requestCaptcha();
	}

	@Override
	public void onError(int errcode, String errmsg) {
		activity.dismissDialog(activity.loadingDialog);
		// 错误
		if (errcode < 0) {
			ErrorHelper.showError(activity.activity, errcode);
		}
		// 服务器错误
		else if (errmsg == null) {
			// Unlike CaptchaCallback, which uses -2, a non-negative code with no message is shown
			// here as code -1.
			ErrorHelper.showError(activity.activity, -1);
		}
		// 服务器返回错误信息
		else {
			// Three server codes get fixed strings from resources; any other code shows the
			// server's own text.
			if (errcode == 5009) {
				ToastUtil.showToastById(activity.activity,
						R.string.login_error_5009);
			} else if (errcode == 5025) {
				ToastUtil.showToastById(activity.activity,
						R.string.login_error_5025);
			} else if (errcode == 5099) {
				ToastUtil.showToastById(activity.activity,
						R.string.login_error_5099);
			} else {
				ToastUtil.showToast(activity.activity, errmsg);
			}
		}
		// Every code except 5010, negative ones included, reopens the keyboard on the password
		// field 100 ms later through LoginShowKeyboardRunnable.
		if (errcode != 5010) {
			activity.handler.postDelayed(new LoginShowKeyboardRunnable(this),
					100L);
		}
	}

	@Override
	public void onLoginSuccess(LoginResult result) {
		// telNum is saved only on success, before handleLoginResult runs.
		WatchApplication.getPreferences().saveTelNum(
				activity.telNum);
		activity.handleLoginResult(result);
	}

}
