package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

/**
 * Cancel button handler for the stranger dialog; it only dismisses the host activity's current
 * dialog.
 */
class StrangeCancelListener implements View.OnClickListener {
    final CustomDialogActivity activity;

    StrangeCancelListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
