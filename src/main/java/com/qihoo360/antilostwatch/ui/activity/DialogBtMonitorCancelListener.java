/*
 * Cancel handler for the Bluetooth-monitor dialog. Cancelling is reported as a refusal: it
 * broadcasts the open-BT-monitor action with result false, then has the dialog activity register
 * its receiver again.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class DialogBtMonitorCancelListener implements DialogInterface.OnCancelListener {
    final DialogActivity activity;

    DialogBtMonitorCancelListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
		Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_ACTION_OPEN_BT_MONITOR");
		intent.putExtra("result", false);
		activity.context.sendBroadcast(intent);
        this.activity.registerReceiver();
    }
}
