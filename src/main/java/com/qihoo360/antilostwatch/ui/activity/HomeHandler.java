/*
 * Routes messages to HomeActivity.handleMessage until the activity reports it is exiting. It then
 * drops the reference and ignores every later message.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Handler;
import android.os.Message;

class HomeHandler extends Handler {

	private HomeActivity activity;

	public HomeHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity == null) {
		} else if (activity.isExiting()) {
			activity = null;
		} else {
			HomeActivity.handleMessage(activity, msg);
		}
	}
}
