/*
 * Opens the about-us screen from the settings page and replaces the default transition with a
 * slide-in animation.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class SystemSettingAboutUsListener implements View.OnClickListener {
    final SystemSettingActivity systemSettingActivity;

    SystemSettingAboutUsListener(SystemSettingActivity systemSettingActivity) {
        this.systemSettingActivity = systemSettingActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.systemSettingActivity.activity, AboutUsActivity.class);
        this.systemSettingActivity.startActivity(intent);
        // Called right after startActivity so the animation applies to this launch; 0 leaves the
        // outgoing screen without an animation resource.
        ActivityTransitionUtil.overrideTransition(this.systemSettingActivity.activity, R.anim.push_left_acc, 0);
    }
}
