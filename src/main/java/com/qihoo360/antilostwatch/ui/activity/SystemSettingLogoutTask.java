/*
 * Logs the user out as a runnable. It clears stored login data, calls
 * BaseUIActivity.finishAllActivities, and then starts the login screen.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;

class SystemSettingLogoutTask implements Runnable {
    final SystemSettingActivity systemSettingActivity;

    SystemSettingLogoutTask(SystemSettingActivity systemSettingActivity) {
        this.systemSettingActivity = systemSettingActivity;
    }

    @Override
    public void run() {
        CommonUtils.clearLoginInfo(this.systemSettingActivity.activity);
        BaseUIActivity.finishAllActivities();
        // Started only after finishAllActivities, so that call runs before the login screen
        // exists.
        Intent intent = new Intent(this.systemSettingActivity.activity, LoginMainActivity.class);
        this.systemSettingActivity.startActivity(intent);
        this.systemSettingActivity.overridePendingTransition(R.anim.push_left, R.anim.push_left_left);
    }
}
