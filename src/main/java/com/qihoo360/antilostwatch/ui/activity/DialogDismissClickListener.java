/*
 * Click handler that dismisses the dialog activity's current dialog and does nothing else. The
 * clicked view is not used.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogDismissClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dialog.dismiss();
    }
}
