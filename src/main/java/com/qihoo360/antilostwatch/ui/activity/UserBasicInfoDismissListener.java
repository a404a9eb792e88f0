/*
 * Closes the dialog on the basic info screen and then sends the home broadcast from that activity.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class UserBasicInfoDismissListener implements View.OnClickListener {
    final UserBasicInfoActivity userBasicInfoActivity;
    final CustomDialog dialog;

    UserBasicInfoDismissListener(UserBasicInfoActivity userBasicInfoActivity, CustomDialog customDialog) {
        this.userBasicInfoActivity = userBasicInfoActivity;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog is gone before the broadcast is sent.
        this.dialog.dismiss();
        this.userBasicInfoActivity.sendHomeBroadcast(this.userBasicInfoActivity.activity);
    }
}
