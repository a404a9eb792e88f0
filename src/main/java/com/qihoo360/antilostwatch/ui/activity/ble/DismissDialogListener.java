/*
 * Cancel-button listener for the toggle dialog; it dismisses the dialog and leaves the Bluetooth
 * setting and switch unchanged.
 */
package com.qihoo360.antilostwatch.ui.activity.ble;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DismissDialogListener implements View.OnClickListener {
    final BleSettingActivity activity;
    final CustomDialog dialog;

    DismissDialogListener(BleSettingActivity bleSettingActivity,
                          CustomDialog dialog) {
        this.activity = bleSettingActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
