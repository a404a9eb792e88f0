/*
 * Blocking countdown for the verify-code resend button, so it must not run on the UI thread. It
 * disables the button, then posts a seconds-left label through the fragment's handler each second
 * from 60 down to 0, and finally re-enables the button.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;

class ResendCountdownTask implements Runnable {

	final AddWatchVerifyCodeFragment fragment;

	ResendCountdownTask(AddWatchVerifyCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			fragment.handler.post(new ResendDisableTask(this));
			fragment.pausedFlag.set(true);
			// counts down one second per step, stopping early when the flag is raised
			for (int i = 60; i >= 0; i--) {
				String text = i == 0 ? fragment.context.getString(R.string.resend_2)
						: fragment.context.getString(R.string.resend_with_time, Integer.valueOf(i));
				fragment.handler.post(new SetTextRunnable(this, text));
				// Something outside this loop can raise this flag to end the countdown early; it
				// is cleared here so the next countdown starts fresh.
				if (fragment.waitingFlag.get()) {
					fragment.waitingFlag.set(false);
					break;
				}
				Thread.sleep(1000L);
			}
			fragment.resumeWaiter();
			fragment.handler.post(new EnableViewRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
