/*
 * Click handler that broadcasts the update cancel and closes the dialog; unlike the download
 * cancel handler, it does not call UpdateManager.stopUpdate.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.view.View;

class DownloadProgressListener implements View.OnClickListener {
    final CustomDialogActivity activity;
    final Context context;

    DownloadProgressListener(CustomDialogActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        activity.sendUpdateCancelBroadcast(context);
        activity.dialog.dismiss();
    }

}
