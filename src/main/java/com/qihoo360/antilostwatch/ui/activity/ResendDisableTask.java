/*
 * Posted to the fragment's handler so the resend view is disabled on the handler's thread when a
 * countdown begins.
 */
package com.qihoo360.antilostwatch.ui.activity;

class ResendDisableTask implements Runnable {

	final ResendCountdownTask task;

	ResendDisableTask(ResendCountdownTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.fragment.resendView.setEnabled(false);
	}

}
