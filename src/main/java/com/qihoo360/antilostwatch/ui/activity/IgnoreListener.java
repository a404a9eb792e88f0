/*
 * Ignore button handler that dismisses the host activity's current dialog and sends no request.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class IgnoreListener implements View.OnClickListener {
    final CustomDialogActivity activity;

    IgnoreListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
