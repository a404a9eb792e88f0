/*
 * Posted three seconds after a successful login by LoginSuccessListener; it dismisses the login
 * activity's loading dialog and finishes that activity.
 */
package com.qihoo360.antilostwatch.ui.activity;

class LoginFinishRunnable implements Runnable {

	final LoginSuccessListener loginListener;

	LoginFinishRunnable(LoginSuccessListener loginSuccessListener) {
		this.loginListener = loginSuccessListener;
	}

	@Override
	public void run() {
		loginListener.loginActivity.dismissDialog(loginListener.loginActivity.loadingDialog);
		loginListener.loginActivity.finish();
	}
}
