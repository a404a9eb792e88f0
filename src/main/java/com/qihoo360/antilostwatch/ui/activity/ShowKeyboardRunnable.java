/*
 * Requests the soft keyboard for the password field; RegistRequestCallback posts this 50 ms after
 * any error.
 */
package com.qihoo360.antilostwatch.ui.activity;

class ShowKeyboardRunnable implements Runnable {

	final RegistRequestCallback parent;

	ShowKeyboardRunnable(RegistRequestCallback t) {
		parent = t;
	}

	@Override
	public void run() {
		parent.activity.inputMethodManager.showSoftInput(parent.activity.passwordEdit, 0);
	}

}
