/*
 * Closes the logout confirmation dialog when cancel is pressed, with no further action.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class SystemSettingQuitCancelListener implements View.OnClickListener {
    final SystemSettingQuitListener quitListener;
    final CustomDialog dialog;

    SystemSettingQuitCancelListener(SystemSettingQuitListener systemSettingQuitListener, CustomDialog customDialog) {
        this.quitListener = systemSettingQuitListener;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
