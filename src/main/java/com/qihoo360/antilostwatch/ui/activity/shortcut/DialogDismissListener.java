/*
 * Finishes the owning ShortCutActivity whenever its user-picker dialog is dismissed, so the
 * activity does not stay open once the dialog has closed.
 */
package com.qihoo360.antilostwatch.ui.activity.shortcut;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    private final ShortCutActivity activity;

    DialogDismissListener(ShortCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
