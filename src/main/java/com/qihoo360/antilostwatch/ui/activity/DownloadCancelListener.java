/*
 * Cancel handler for the download dialog: it broadcasts the update cancel, stops the update
 * through UpdateManager, and then closes the dialog, in that order.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.view.View;

import com.qihoo360.antilostwatch.update.UpdateManager;

class DownloadCancelListener implements View.OnClickListener {
    final CustomDialogActivity activity;
    final Context context;

    DownloadCancelListener(CustomDialogActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        activity.sendUpdateCancelBroadcast(context);
        UpdateManager.stopUpdate(context);
        activity.dialog.dismiss();
    }
}
