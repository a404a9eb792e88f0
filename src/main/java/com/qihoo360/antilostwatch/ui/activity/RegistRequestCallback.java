/*
 * Handles the registration reply for RegistActivity. On error it shows a message, then reopens the
 * password keyboard 50 ms later. On success it stores the phone number, then passes a returned
 * LoginResult to handleRegistResult. If no result came back, it opens LoginActivity with the phone
 * number and the constructor's password.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.net.LoginResult;
import com.qihoo360.antilostwatch.net.RegistRequestListener;

class RegistRequestCallback implements RegistRequestListener {
	final RegistActivity activity;
	final String password;

	RegistRequestCallback(RegistActivity a, String p) {
		activity = a;
		password = p;
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		activity.dismissDialog(activity.loadingDialog);
		if (errorCode < 0) {
			ErrorHelper.showError(activity.activity, errorCode);
		} else {
			if (errorMessage == null) {
				ErrorHelper.showError(activity.activity, -2);
			} else {
				// Four codes (1351, 1353, 1060, 1070) get dedicated strings; any other
				// non-negative code shows the server's message.
				if (errorCode == 1351) {
					ToastUtil.showToastById(activity.activity, R.string.regest_error_1351);
				} else if (errorCode == 1353) {
					ToastUtil.showToastById(activity.activity, R.string.regest_error_1353);
				} else if (errorCode == 1060) {
					ToastUtil.showToastById(activity.activity, R.string.regest_error_1060);
				} else if (errorCode == 1070) {
					ToastUtil.showToastById(activity.activity, R.string.regest_error_1070);
				} else {
					ToastUtil.showToast(activity.activity, errorMessage);
				}
			}
		}

		// This is posted after every error branch, so the password keyboard returns whichever
		// message was shown.
		activity.handler.postDelayed(new ShowKeyboardRunnable(this), 50);
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		// The number is saved before branching, so it is kept even when registration falls back to
		// the login screen.
		WatchApplication.getPreferences().saveTelNum(activity.telNum);

		if (loginResult != null) {
			activity.handleRegistResult(loginResult);
		} else {
			activity.dismissDialog(activity.loadingDialog);
			Intent intent = new Intent(activity.activity, LoginActivity.class);
			intent.putExtra("telNum", activity.telNum);
			intent.putExtra("password", password);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left, 0);
			activity.finish();
		}
	}

}
