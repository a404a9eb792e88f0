/*
 * Counts the resend button down from seconds to zero, posting one label per second through
 * owner.handler while the button is disabled. If owner.waiting is set, it stops early and clears
 * the flag.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;

class ResendCountdownRunnable implements Runnable {

	final int seconds;
	final RegistActivity owner;
	
	ResendCountdownRunnable(RegistActivity a, int s) {
		owner = a;
		seconds = s;
	}
	
	@Override
	public void run() {
		try {
			owner.handler.post(new DisableResendButtonRunnable(this));
			owner.pauseRequested.set(true);
			// For seconds = 120 it posts 121 labels, ending with the plain resend text. It sleeps
			// after each one, about 121 s in all.
			for (int i = seconds; i >= 0; --i) {
				String txt = null;
				if (i == 0) {
					txt = owner.getString(R.string.resend);
				} else {
					txt = owner.getString(R.string.resend_with_time, i);
				}
				owner.handler.post(new SetResendTextRunnable(this, txt));
				if (owner.waiting.get()) {
					owner.waiting.set(false);
					break;
				} else {
					Thread.sleep(1000);
				}
			}
			owner.releasePauseLock();
			owner.handler.post(new EnableResendButtonRunnable(this));
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
