/*
 * On any broadcast, whatever the intent carries, switches HomeActivity to page index 0 through
 * selectPage(true, 0).
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GotoTrackHandler extends BroadcastReceiver {

	final HomeActivity activity;

	GotoTrackHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.selectPage(true, 0);
	}

}
