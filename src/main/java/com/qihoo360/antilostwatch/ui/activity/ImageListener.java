/*
 * Click handler that sends the update-cancel broadcast with the stored context and then dismisses
 * the dialog, the same steps as CancelDownloadListener.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.view.View;

class ImageListener implements View.OnClickListener
{
    final CustomDialogActivity dialog;
    final Context context;

    ImageListener(CustomDialogActivity dialog, Context context)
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
