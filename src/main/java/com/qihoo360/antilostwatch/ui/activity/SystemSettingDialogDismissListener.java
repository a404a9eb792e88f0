/*
 * Closes the given settings dialog when its button is pressed, with no other effect.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class SystemSettingDialogDismissListener implements View.OnClickListener {
    final SystemSettingActivity systemSettingActivity;
    final CustomDialog dialog;

    SystemSettingDialogDismissListener(SystemSettingActivity systemSettingActivity, CustomDialog customDialog) {
        this.systemSettingActivity = systemSettingActivity;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
