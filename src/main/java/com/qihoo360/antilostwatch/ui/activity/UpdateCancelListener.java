/*
 * Cancel handler for the update prompt: it broadcasts the update cancel through the host activity
 * and then closes the dialog, without calling UpdateManager.stopUpdate.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.view.View;

class UpdateCancelListener implements View.OnClickListener {
    final CustomDialogActivity activity;
    final Context context;

    UpdateCancelListener(CustomDialogActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        activity.sendUpdateCancelBroadcast(context);
        activity.dialog.dismiss();
    }
}
