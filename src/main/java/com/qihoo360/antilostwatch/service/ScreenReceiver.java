package com.qihoo360.antilostwatch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the screen comes on, pulls the messages missed while it was off (at most every 180 s, see
 * fetchMessagesIfIdle).
 */
class ScreenReceiver extends BroadcastReceiver {
	final PushService service;

	ScreenReceiver(PushService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions and a destroyed service do nothing; the 180 s limit is checked in
		// fetchMessagesIfIdle.
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && !service.isDestroyed()) {
			service.fetchMessagesIfIdle();
		}
	}
}
