/*
 * Dismiss handler for the contact dialog that passes control to finishIfIdle on the host activity,
 * however the dialog was closed.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

class ContactDismissListener implements DialogInterface.OnDismissListener {
    final CustomDialogActivity activity;

    ContactDismissListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finishIfIdle();
    }
}
