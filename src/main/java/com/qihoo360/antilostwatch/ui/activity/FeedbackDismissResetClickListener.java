/*
 * Dialog button handler on the feedback screen. It closes the given dialog and then leaves the
 * screen through the activity's exitActivity, with the dismiss happening before the exit.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class FeedbackDismissResetClickListener implements View.OnClickListener {

    final FeedbackActivity activity;
    final CustomDialog dialog;

    FeedbackDismissResetClickListener(FeedbackActivity activity, final CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.activity.exitActivity();
    }
}
