/*
 * Closes the Bluetooth tips dialog when its single OK button is pressed. It holds the listener
 * that built the dialog and the dialog itself.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class BleTipsDismissListener implements View.OnClickListener {
    final CustomDialog dialog;
    final SystemSettingBleTipsListener bleTipsListener;

    BleTipsDismissListener(SystemSettingBleTipsListener systemSettingBleTipsListener, CustomDialog customDialog) {
        this.bleTipsListener = systemSettingBleTipsListener;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
