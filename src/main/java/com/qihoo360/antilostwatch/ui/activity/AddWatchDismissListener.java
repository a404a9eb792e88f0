/*
 * Whenever the add-watch dialog closes, by any button or otherwise, control passes to finishIfIdle
 * on the host activity.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

class AddWatchDismissListener implements DialogInterface.OnDismissListener {
    final CustomDialogActivity activity;

    AddWatchDismissListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finishIfIdle();
    }
}
