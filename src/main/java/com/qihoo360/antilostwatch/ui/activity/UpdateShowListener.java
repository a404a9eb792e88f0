/*
 * Click handler that broadcasts the update cancel through the host activity and dismisses the
 * dialog, without calling UpdateManager.stopUpdate.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.view.View;

class UpdateShowListener implements View.OnClickListener {
    final CustomDialogActivity activity;
    final Context context;

    UpdateShowListener(CustomDialogActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        activity.sendUpdateCancelBroadcast(context);
        activity.dialog.dismiss();
    }
}
