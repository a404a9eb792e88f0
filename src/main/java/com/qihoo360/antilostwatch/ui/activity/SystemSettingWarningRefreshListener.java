/*
 * Opens the time picker on the warning settings page when tapped.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SystemSettingWarningRefreshListener implements View.OnClickListener {
    final SystemSettingWarningActivity warningActivity;

    SystemSettingWarningRefreshListener(SystemSettingWarningActivity systemSettingWarningActivity) {
        this.warningActivity = systemSettingWarningActivity;
    }

    @Override
    public void onClick(View v) {
        this.warningActivity.showTimePicker();
    }
}
