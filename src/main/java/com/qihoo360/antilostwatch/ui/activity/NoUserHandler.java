/*
 * On any broadcast, whatever its action or extras, asks HomeActivity to show its no-device dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NoUserHandler extends BroadcastReceiver {

	final HomeActivity activity;

	NoUserHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.showNoDeviceDialog();
	}

}
