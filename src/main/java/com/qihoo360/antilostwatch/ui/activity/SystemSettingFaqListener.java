/*
 * Opens the help questions page in the in-app web screen and clears its red-point marker first.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.ui.view.red_point.RedPointManager;

class SystemSettingFaqListener implements View.OnClickListener {
    final SystemSettingActivity systemSettingActivity;

    SystemSettingFaqListener(SystemSettingActivity systemSettingActivity) {
        this.systemSettingActivity = systemSettingActivity;
    }

    @Override
    public void onClick(View v) {
        // Cleared on each tap, before the page opens, so the marker no longer shows once the page
        // has been visited.
        RedPointManager.getInstance(this.systemSettingActivity.activity).setRedPoint("function_id_system_setting_FAQ", false);
        Intent intent = new Intent(this.systemSettingActivity.activity, WebActivity.class);
        // The title and url extras carry the page heading and address for the web screen.
        intent.putExtra("title", this.systemSettingActivity.getString(R.string.settings_faq));
        intent.putExtra("url", "http://help.example/faq.html");
        this.systemSettingActivity.startActivity(intent);
        ActivityTransitionUtil.overrideTransition(this.systemSettingActivity.activity, R.anim.push_left_acc, 0);
    }
}
