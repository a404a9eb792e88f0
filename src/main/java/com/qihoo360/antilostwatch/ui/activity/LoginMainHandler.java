/*
 * Message handler that holds LoginMainActivity until it is released.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Handler;
import android.os.Message;

class LoginMainHandler extends Handler {
	private LoginMainActivity activity;

	public LoginMainHandler(LoginMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		// Once the activity reference is cleared, every later message is ignored.
		if (activity == null)
			return;
		// When registerReceiver returns true the activity is released and the message is dropped;
		// otherwise what 0 calls unregisterReceiver.
		if (activity.registerReceiver()) {
			activity = null;
			return;
		}
		switch (msg.what) {
		case 0:
			activity.unregisterReceiver();
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
