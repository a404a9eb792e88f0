/*
 * Account-check callback that carries the typed account and passes the outcome to
 * LoginMainActivity.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.net.CheckAccountListener;

class LoginMainResultCallback implements CheckAccountListener {
	private LoginMainActivity activity;

	private String account;

	public LoginMainResultCallback(LoginMainActivity activity, String account) {
		this.activity = activity;
		this.account = account;
	}

	@Override
	public void onError(int errno, String recommend_sc) {
		activity.onCheckResult(errno, recommend_sc);
		activity = null;
	}

	@Override
	public void onResult(boolean double_online) {
		activity.navigateToNext(double_online, account);
		activity = null;
	}
}
