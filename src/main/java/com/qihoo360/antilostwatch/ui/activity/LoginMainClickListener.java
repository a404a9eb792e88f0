/*
 * Click handler for the login main screen; only a click on loginButton does anything, and it calls
 * restartPushService.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class LoginMainClickListener implements View.OnClickListener {

	final LoginMainActivity activity;

	LoginMainClickListener(LoginMainActivity loginMainActivity) {
		this.activity = loginMainActivity;
	}

	@Override
	public void onClick(View v) {
		if (v == this.activity.loginButton) {
			this.activity.restartPushService();
			return;
		}
	}
}
