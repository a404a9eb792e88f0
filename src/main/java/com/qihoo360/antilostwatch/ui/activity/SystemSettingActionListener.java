/*
 * Opens the user selection dialog through the settings activity's cleanup helper when its view is
 * tapped.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SystemSettingActionListener implements View.OnClickListener {
    final SystemSettingActivity systemSettingActivity;

    SystemSettingActionListener(SystemSettingActivity systemSettingActivity) {
        this.systemSettingActivity = systemSettingActivity;
    }

    @Override
    public void onClick(View v) {
        this.systemSettingActivity.cleanupHelper.showUserSelectDialog(this.systemSettingActivity.activity);
    }
}
