/*
 * Close-button handler that only dismisses the dialog held by the dialog activity, whichever view
 * was clicked.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogCloseClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dialog.dismiss();
    }
}
