/*
 * Dismiss listener that has the dialog activity register its broadcast receiver again each time
 * the attached dialog is dismissed.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

class DialogDismissExitListener implements DialogInterface.OnDismissListener {

    final DialogActivity activity;

    DialogDismissExitListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.registerReceiver();
    }

}
