package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

/**
 * Dismiss handler for the stranger dialog that passes control to finishIfIdle on the host
 * activity.
 */
class StrangeDismissListener implements DialogInterface.OnDismissListener {
    final CustomDialogActivity activity;

    StrangeDismissListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finishIfIdle();
    }
}
