/*
 * Posted by LoginCallback after a login error, it reopens the soft keyboard on the password field
 * with no flags.
 */
package com.qihoo360.antilostwatch.ui.activity;

class LoginShowKeyboardRunnable implements Runnable {

	final LoginCallback callback;

	LoginShowKeyboardRunnable(LoginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.inputMethodManager.showSoftInput(
				callback.activity.passwordEdit, 0);
	}

}
