/*
 * Cancel button handler for the add-watch dialog; it only dismisses the host activity's current
 * dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class AddWatchCancelListener implements View.OnClickListener {
    final CustomDialogActivity activity;

    AddWatchCancelListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
