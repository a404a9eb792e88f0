/*
 * Flips the stored isAlarmInSz setting and then refreshes its display, so each tap alternates the
 * value.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SystemSettingWarningSwitchListener implements View.OnClickListener {
    final SystemSettingWarningActivity warningActivity;

    SystemSettingWarningSwitchListener(SystemSettingWarningActivity systemSettingWarningActivity) {
        this.warningActivity = systemSettingWarningActivity;
    }

    @Override
    public void onClick(View v) {
        boolean enable = !this.warningActivity.getSettings().isAlarmInSz();
        this.warningActivity.getSettings().setAlarmInSz(enable);
        this.warningActivity.refreshAlarmInSz();
    }
}
