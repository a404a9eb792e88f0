/*
 * Dialog button handler on the feedback screen that only closes the given dialog. The activity and
 * any entered feedback are left as they are.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class FeedbackDismissClickListener implements View.OnClickListener {
    final FeedbackActivity activity;
    final CustomDialog dialog;

    FeedbackDismissClickListener(FeedbackActivity activity, final CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
