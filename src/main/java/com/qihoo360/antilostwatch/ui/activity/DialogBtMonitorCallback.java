/*
 * Bluetooth-monitor switch callback. Each change is broadcast as the open-BT-monitor action, with
 * the new state in the "result" extra, sent through the dialog activity's context.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;

class DialogBtMonitorCallback implements MonitorStateListener {
	final DialogCheckBoxSaveListener outer;

	DialogBtMonitorCallback(DialogCheckBoxSaveListener outer) {
		this.outer = outer;
	}

	@Override
	public void onSwitchChanged(boolean enabled) {

		Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_ACTION_OPEN_BT_MONITOR");
		intent.putExtra("result", enabled);
		outer.activity.context.sendBroadcast(intent);
	}
}
