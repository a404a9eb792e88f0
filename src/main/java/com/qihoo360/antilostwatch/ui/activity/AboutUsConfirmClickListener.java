/*
 * Handles the confirm button of a dialog on the about screen. It records in the app settings that
 * the plan was added, calls the activity's isAppOnTop, and then closes the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class AboutUsConfirmClickListener implements View.OnClickListener {
    final AboutUsActivity activity;
    final CustomDialog dialog;

    AboutUsConfirmClickListener(AboutUsActivity activity, final CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.getAppSettings().setPlanIsAdd(true);
        activity.isAppOnTop();
        this.dialog.dismiss();
    }
}
