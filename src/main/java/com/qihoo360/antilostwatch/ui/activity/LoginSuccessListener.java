package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;

import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadListener;

/**
 * 登录结果回调
 */
class LoginSuccessListener implements LoadListener {

	final LoginActivity loginActivity;

	LoginSuccessListener(LoginActivity mainActivity) {
		this.loginActivity = mainActivity;
	}

	/**
	 * Success path: hides the keyboard, opens HomeActivity and schedules LoginFinishRunnable to
	 * close this screen three seconds later.
	 */
	@Override
	public void onEmpty() {
		// Hides the soft keyboard for both the password field and the verify-code field.
		loginActivity.inputMethodManager.hideSoftInputFromWindow(loginActivity.passwordEdit.getWindowToken(), 0);
		loginActivity.inputMethodManager.hideSoftInputFromWindow(loginActivity.verifyCodeEdit.getWindowToken(), 0);
		Intent intent = new Intent(loginActivity.activity, HomeActivity.class);
		loginActivity.startActivity(intent);
		// 3秒后关闭loadingDialog并结束当前页面
		loginActivity.handler.postDelayed(new LoginFinishRunnable(this), 3000);
	}

	@Override
	public void onResult(int resultCode) {
		loginActivity.dismissDialog(loginActivity.loadingDialog);
		ErrorHelper.showError(loginActivity.activity, resultCode);
	}
}
