/*
 * Closes the given dialog on the warning settings page when its button is pressed.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class SystemSettingWarningDismissListener implements View.OnClickListener {
    final SystemSettingWarningActivity warningActivity;
    final CustomDialog dialog;

    SystemSettingWarningDismissListener(SystemSettingWarningActivity systemSettingWarningActivity, CustomDialog customDialog) {
        this.warningActivity = systemSettingWarningActivity;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
