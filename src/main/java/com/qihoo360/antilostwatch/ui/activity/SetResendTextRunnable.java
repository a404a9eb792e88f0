/*
 * Shows one countdown label on the resend SMS code view; ResendCountdownRunnable posts one per
 * tick.
 */
package com.qihoo360.antilostwatch.ui.activity;

class SetResendTextRunnable implements Runnable {

	final String text;
	final ResendCountdownRunnable parent;
	
	SetResendTextRunnable(ResendCountdownRunnable t, String s) {
		parent = t;
		text = s;
	}

	@Override
	public void run() {
		parent.owner.resendSmsCodeView.setText(text);
	}
	
}
