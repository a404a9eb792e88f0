/*
 * Closes the given dialog and then finishes the safe-zone activity, so one click leaves the
 * screen. The dialog is dismissed first.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DismissAndFinishClickListener implements View.OnClickListener {
    final SetSafeZoneActivity activity;
    final CustomDialog dialog;

    DismissAndFinishClickListener(SetSafeZoneActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
