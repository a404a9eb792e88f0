package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

/**
 * Click handler that only dismisses the host activity's current dialog.
 */
class SimpleShowListener implements View.OnClickListener {
    final CustomDialogActivity activity;

    SimpleShowListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
