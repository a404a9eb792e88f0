/*
 * OK-button handler that just dismisses the dialog activity's current dialog, whichever view was
 * clicked.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class DialogOkClickListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogOkClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dialog.dismiss();
    }
}
