/*
 * Logs out from the graphics-input dialog. After closing the dialog it clears the logged-in flag,
 * the user info and the login mode in settings, then runs the shared logout routine, finishes the
 * open activities and starts the login screen with a push-left animation.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;

class LogoutClickListener implements View.OnClickListener {
    final GraphicsInputActivity activity;

    LogoutClickListener(GraphicsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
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
