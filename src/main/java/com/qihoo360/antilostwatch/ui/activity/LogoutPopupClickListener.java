/*
 * Logout button of the home screen's no-device dialog: it closes the dialog, runs the shared
 * logout and finishes the open activities, without starting a new screen here.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.manager.CommonUtils;

class LogoutPopupClickListener implements View.OnClickListener {
    final HomeActivity activity;

    LogoutPopupClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.noDeviceDialog.dismiss();
        CommonUtils.logout(activity.homeActivity);
        BaseUIActivity.finishAllActivities();
    }
}
