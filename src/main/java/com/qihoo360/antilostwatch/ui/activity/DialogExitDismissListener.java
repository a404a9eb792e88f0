/*
 * Dismiss listener that calls registerReceiver on the dialog activity, so the receiver is
 * registered again after the dialog closes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

class DialogExitDismissListener implements DialogInterface.OnDismissListener {
    final DialogActivity activity;

    DialogExitDismissListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.registerReceiver();
    }
}
