/*
 * Cancel handler whose only job is to have the dialog activity register its broadcast receiver
 * again once the dialog is cancelled.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final DialogActivity activity;

    DialogCancelListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.registerReceiver();
    }
}
