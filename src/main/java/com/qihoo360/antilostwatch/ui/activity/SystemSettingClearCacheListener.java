/*
 * Forwards a tap to the settings activity's clear-cache dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SystemSettingClearCacheListener implements View.OnClickListener {
    final SystemSettingActivity systemSettingActivity;

    SystemSettingClearCacheListener(SystemSettingActivity systemSettingActivity) {
        this.systemSettingActivity = systemSettingActivity;
    }

    @Override
    public void onClick(View v) {
        this.systemSettingActivity.showClearCacheDialog();
    }
}
