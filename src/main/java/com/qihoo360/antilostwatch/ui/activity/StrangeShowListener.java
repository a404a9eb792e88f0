package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

/**
 * Click handler for the stranger dialog that only dismisses the host activity's current dialog.
 */
class StrangeShowListener implements View.OnClickListener {
    final CustomDialogActivity activity;

    StrangeShowListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
