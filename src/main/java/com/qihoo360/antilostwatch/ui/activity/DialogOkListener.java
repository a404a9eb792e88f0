/*
 * Dialog button handler that finishes the activity held in selfActivity, whichever button index it
 * is bound to.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
    final ShowDialogActivity activity;

    DialogOkListener(ShowDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface v, int w) {
        activity.selfActivity.finish();
    }
}
