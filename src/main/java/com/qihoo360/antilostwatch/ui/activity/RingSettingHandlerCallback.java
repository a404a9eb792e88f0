/*
 * Handles the delayed messages scheduled by the ring request callbacks. Message 1 shows the
 * failure toast and refreshes the monitor item. Message 2 shows the same toast and refreshes the
 * volume item.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class RingSettingHandlerCallback implements Handler.Callback {

    final DeviceRingSettingActivity activity;

    RingSettingHandlerCallback(DeviceRingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            case 1:
                ToastUtil.showToastById(this.activity.activity, R.string.ring_monitor_setting_failed);
                this.activity.refreshMonitorItem();
                break;
            case 2:
                ToastUtil.showToastById(this.activity.activity, R.string.ring_monitor_setting_failed);
                this.activity.refreshVolumeItem();
                break;
        }
        // Every message, including unknown ones, clears pendingAction and hides the progress.
        this.activity.pendingAction = 0;
        this.activity.dismissProgress();
        // Returning false lets the Handler's own handleMessage run afterwards.
        return false;
    }
}
