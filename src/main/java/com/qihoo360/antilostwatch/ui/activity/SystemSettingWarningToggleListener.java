/*
 * Flips the activity's dontDisturbEnabled field in memory, not in the stored settings, then
 * refreshes the do-not-disturb display.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SystemSettingWarningToggleListener implements View.OnClickListener {
    final SystemSettingWarningActivity warningActivity;

    SystemSettingWarningToggleListener(SystemSettingWarningActivity systemSettingWarningActivity) {
        this.warningActivity = systemSettingWarningActivity;
    }

    @Override
    public void onClick(View v) {
        this.warningActivity.dontDisturbEnabled = !this.warningActivity.dontDisturbEnabled;
        this.warningActivity.refreshDontDisturbMode();
    }
}
