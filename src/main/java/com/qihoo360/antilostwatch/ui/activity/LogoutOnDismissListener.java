/*
 * Runs the full logout whenever the dialog it is attached to is dismissed, however that happens.
 * Settings are reset to logged out with user info cleared and login mode 0, then the shared logout
 * runs, open activities are finished and the login screen opens.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;

class LogoutOnDismissListener implements DialogInterface.OnDismissListener {
    final GraphicsInputActivity activity;

    LogoutOnDismissListener(GraphicsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.getSettings().setLoggedIn(false);
        activity.getSettings().clearUserInfo();
        activity.getSettings().setLoginMode(0);
        CommonUtils.logout(activity.activity);
        BaseUIActivity.finishAllActivities();
        Intent intent = new Intent(activity.activity, LoginMainActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left, 0);
    }
}
