/*
 * Finishes a safe zone save. It dismisses the loading dialog, then sends a local broadcast so
 * in-process receivers can refresh the safe zone list, and finally closes SafeZoneActivity.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class SafeZoneSaveRunnable implements Runnable {
	final SafeZoneActivity activity;

	SafeZoneSaveRunnable(SafeZoneActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		activity.dismissDialog(activity.loadingDialog);
		
		Intent shouldRefresh = new Intent("com.qihoo360.antilostwatch.elder.ACTION_UPDATE_SAFE_ZONE_LIST");
		LocalBroadcastManager.getInstance(activity.activity.getApplicationContext()).sendBroadcast(shouldRefresh);
		activity.finish();
	}

}
