/*
 * Disables the resend SMS code view when ResendCountdownRunnable's countdown begins.
 */
package com.qihoo360.antilostwatch.ui.activity;

class DisableResendButtonRunnable implements Runnable {

	final ResendCountdownRunnable parent;

	DisableResendButtonRunnable(ResendCountdownRunnable t) {
		parent = t;
	}

	@Override
	public void run() {
		parent.owner.resendSmsCodeView.setEnabled(false);
	}

}
