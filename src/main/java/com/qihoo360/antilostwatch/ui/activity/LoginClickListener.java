/*
 * Dispatches clicks in LoginActivity by comparing the clicked view with the activity's view
 * fields. A view that matches none of them is ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class LoginClickListener implements View.OnClickListener {

	final LoginActivity activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.loginButton) {
			activity.restartPushService();
		} else if (v == activity.forgotPasswordButton) {
			activity.unregisterReceiver();
		} else if (v == activity.hidePasswordView) {
			// The stored flag is flipped and then applied, so each tap toggles password
			// visibility.
			activity.passwordVisible = !activity.passwordVisible;
			activity.setPasswordVisible(activity.passwordVisible);
		} else if (v == activity.verifyImage) {
			activity.requestCaptcha();
		}
	}

}
