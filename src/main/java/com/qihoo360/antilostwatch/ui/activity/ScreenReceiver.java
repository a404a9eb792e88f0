package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps HomeActivity.screenOn in step with the screen turning on and off.
 */
class ScreenReceiver extends BroadcastReceiver {
	final HomeActivity activity;

	ScreenReceiver(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any action other than screen on or off leaves screenOn as it was. A null action matches
		// neither.
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			activity.screenOn.set(true);
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			activity.screenOn.set(false);
		}
	}
}
