/*
 * Cancel button of the update dialog. It sends the update-cancel notice through
 * sendUpdateCancelBroadcast using the stored context, then dismisses the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.view.View;

class CancelDownloadListener implements View.OnClickListener
{
    final CustomDialogActivity dialog;
    final Context context;

    CancelDownloadListener(CustomDialogActivity dialog, Context context)
    {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        dialog.sendUpdateCancelBroadcast(context);
        dialog.dialog.dismiss();
    }
}
