/*
 * Opens the silent-time screen for the user shown on the ring-setting screen. If the device check
 * fails, the old-version dialog is shown instead. Nothing happens while no user is loaded.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;

class SilentTimeClickListener implements View.OnClickListener {
    final DeviceRingSettingActivity activity;

    SilentTimeClickListener(DeviceRingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.user == null) {
            return;
        }
        // The support check uses the application's current user, not activity.user.
        if (!DeviceTypeHelper.supportsVersionTableA(WatchApplication.getCurrentUser())) {
            activity.showOldVersionDialog();
            return;
        }
        Intent intent = new Intent(activity.activity, SilentTimeActivity.class);
        // The target screen gets the shown user's id as the "uid" extra, and push_left_acc is
        // passed to overrideTransition with 0 as the other animation.
        intent.putExtra("uid", activity.user.getId());
        activity.startActivity(intent);
        ActivityTransitionUtil.overrideTransition(activity.activity, R.anim.push_left_acc, 0);
    }
}
