/*
 * Shows a prompt dialog with the Bluetooth tips text and a single OK button that only closes it.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class SystemSettingBleTipsListener implements View.OnClickListener {
    final SystemSettingWarningActivity warningActivity;

    SystemSettingBleTipsListener(SystemSettingWarningActivity systemSettingWarningActivity) {
        this.warningActivity = systemSettingWarningActivity;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on every click, and its OK listener gets both this listener and
        // the dialog.
        CustomDialog dialog = new CustomDialog(this.warningActivity.activity);
        dialog.setTitle(R.string.prompt);
        dialog.setBodyTextRes(R.string.ble_tips_contents);
        dialog.setLeftButton(R.string.ok, new BleTipsDismissListener(this, dialog), R.style.button_default);
        dialog.show();
    }
}
