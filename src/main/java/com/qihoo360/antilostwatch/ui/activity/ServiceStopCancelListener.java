/*
 * Cancel button handler for the service-stop dialog; it only dismisses the activity's current
 * dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class ServiceStopCancelListener implements View.OnClickListener {
    final CustomDialogActivity activity;

    ServiceStopCancelListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
