/*
 * Posted from onSwitchChanged to apply the reported state to the switch and all rows.
 */
package com.qihoo360.antilostwatch.ui.activity.ble;

class SetMonitorStateRunnable implements Runnable {
    final BleSettingActivity activity;
    final boolean isOpen;

    SetMonitorStateRunnable(BleSettingActivity bleSettingActivity, boolean isOpen) {
        this.activity = bleSettingActivity;
        this.isOpen = isOpen;
    }

    @Override
    public void run() {
        activity.updateSwitch(isOpen, true);
    }
}
