/*
 * Generic dismiss handler that passes control to finishIfIdle on the host activity each time the
 * dialog closes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final CustomDialogActivity activity;

    DismissListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finishIfIdle();
    }
}
