/*
 * Toggles the app's pattern lock from the settings page. Turning the lock off requires verifying
 * the stored password in GraphicsInputActivity. Turning it on either registers a new password
 * first or, if one is already stored, enables the lock at once.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class SystemSettingPwdLockListener implements View.OnClickListener {
    final SystemSettingActivity systemSettingActivity;

    SystemSettingPwdLockListener(SystemSettingActivity systemSettingActivity) {
        this.systemSettingActivity = systemSettingActivity;
    }

    @Override
    public void onClick(View v) {
        // Lock on: the stored password goes to the verify screen, whose result returns with
        // request code 1001.
        if (this.systemSettingActivity.getSettings().isAppLock()) {
            String pwd = this.systemSettingActivity.getSettings().getAppPassword();
            Intent intent = new Intent(this.systemSettingActivity.activity, GraphicsInputActivity.class);
            intent.putExtra("type", "verify");
            intent.putExtra("pwd", pwd);
            intent.putExtra("title", this.systemSettingActivity.getString(R.string.pwd_lock_close));
            this.systemSettingActivity.startActivityForResult(intent, 1001);
            ActivityTransitionUtil.overrideTransition(this.systemSettingActivity.activity, R.anim.push_left_acc, 0);
        } else if (this.systemSettingActivity.getSettings().getAppPassword().length() == 0) {
            Intent intent = new Intent(this.systemSettingActivity.activity, GraphicsInputActivity.class);
            intent.putExtra("type", "reg");
            this.systemSettingActivity.activity.startActivityForResult(intent, 888);
            ActivityTransitionUtil.overrideTransition(this.systemSettingActivity.activity, R.anim.push_left_acc, 0);
        } else {
            // Lock off with a password stored: that password is reused, and the error count
            // restarts at zero.
            this.systemSettingActivity.getSettings().setAppLock(true);
            this.systemSettingActivity.getSettings().setAppPasswordErrorCount(0);
            this.systemSettingActivity.refreshPwdLock();
        }
    }
}
