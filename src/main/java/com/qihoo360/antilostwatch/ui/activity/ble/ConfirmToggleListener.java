package com.qihoo360.antilostwatch.ui.activity.ble;

import android.view.View;

import com.qihoo360.antilostwatch.manager.BluetoothMonitor;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class ConfirmToggleListener implements View.OnClickListener {
    final BleSettingActivity activity;
    final CustomDialog dialog;

    ConfirmToggleListener(BleSettingActivity bleSettingActivity,
                          CustomDialog dialog) {
        this.activity = bleSettingActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The activity is passed as the state listener, and its handler lets the result return
        // through onSwitchChanged.
        BluetoothMonitor.getInstance().toggleBluetooth(activity.context,
                activity, activity.handler);
        dialog.dismiss();
    }
}
