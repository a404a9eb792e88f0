package com.qihoo360.antilostwatch.ui.activity.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears that the Bluetooth monitor setting changed elsewhere (the notification switch) and has the
 * screen refresh itself through its handler.
 */
class BtMonitorUpdateReceiver extends BroadcastReceiver {
    final BleSettingActivity activity;

    BtMonitorUpdateReceiver(BleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read. The refresh is posted to the screen's handler and runs later, on
        // that handler's thread.
        activity.handler.post(new ReceiverRefreshRunnable(this));
    }
}
