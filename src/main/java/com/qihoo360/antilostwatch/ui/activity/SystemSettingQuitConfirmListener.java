/*
 * Handles the OK button of the logout confirmation. It closes the dialog and then asks the
 * settings activity to run its delayed phone-number refresh.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class SystemSettingQuitConfirmListener implements View.OnClickListener {
    final SystemSettingQuitListener quitListener;
    final CustomDialog dialog;

    SystemSettingQuitConfirmListener(SystemSettingQuitListener systemSettingQuitListener, CustomDialog customDialog) {
        this.quitListener = systemSettingQuitListener;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        // Runs after the dismiss, so the dialog is already closed when the refresh is scheduled.
        this.quitListener.systemSettingActivity.delayedRefreshPhoneNo();
    }
}
