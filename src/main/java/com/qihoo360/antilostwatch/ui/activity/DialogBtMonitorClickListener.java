/*
 * Decline button of the Bluetooth-monitor dialog. It broadcasts the open-BT-monitor action with
 * result false, so listeners see the same outcome as on cancel, and then dismisses the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

class DialogBtMonitorClickListener implements View.OnClickListener{
	final DialogActivity activity;

	DialogBtMonitorClickListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_ACTION_OPEN_BT_MONITOR");
		intent.putExtra("result", false);
		activity.context.sendBroadcast(intent);
		this.activity.dialog.dismiss();
	}
}
