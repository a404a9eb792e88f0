/*
 * Re-enables the resend SMS code view once ResendCountdownRunnable's countdown ends.
 */
package com.qihoo360.antilostwatch.ui.activity;

class EnableResendButtonRunnable implements Runnable {

	final ResendCountdownRunnable parent;
	
	EnableResendButtonRunnable(ResendCountdownRunnable t) {
		parent = t;
	}

	@Override
	public void run() {
		parent.owner.resendSmsCodeView.setEnabled(true);
	}
	
}
