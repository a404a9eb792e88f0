package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

/**
 * OK button handler that only dismisses the host activity's current dialog.
 */
class SimpleOkListener implements View.OnClickListener {
    final CustomDialogActivity activity;

    SimpleOkListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
