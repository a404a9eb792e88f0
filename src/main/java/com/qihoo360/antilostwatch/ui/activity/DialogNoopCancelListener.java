/*
 * Cancel listener with an empty handler, so cancelling the dialog it is attached to triggers no
 * extra work.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

class DialogNoopCancelListener implements DialogInterface.OnCancelListener {
    final DialogActivity activity;

    DialogNoopCancelListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
