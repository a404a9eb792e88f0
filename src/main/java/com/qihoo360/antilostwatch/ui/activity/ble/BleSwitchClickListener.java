/*
 * Click listener on the master switch row that only opens the confirmation dialog; nothing changes
 * until that dialog is confirmed.
 */
package com.qihoo360.antilostwatch.ui.activity.ble;

import android.view.View;

class BleSwitchClickListener implements View.OnClickListener {
    final BleSettingActivity activity;

    BleSwitchClickListener(BleSettingActivity bleSettingActivity) {
        this.activity = bleSettingActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showToggleDialog();
    }
}
