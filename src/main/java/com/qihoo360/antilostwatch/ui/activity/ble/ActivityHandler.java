/*
 * Handler for the Bluetooth settings screen that drops its activity reference on the first message
 * it handles after the activity reports itself released.
 */
package com.qihoo360.antilostwatch.ui.activity.ble;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {

    private BleSettingActivity activity;

    public ActivityHandler(BleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Drop the activity reference once it has been released
        if (activity != null && activity.isReleased()) {
            activity = null;
        }
    }

}
