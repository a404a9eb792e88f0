/*
 * Click handler that only closes the activity's dialog. Unlike CancelDownloadListener, it sends no
 * cancel broadcast.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class BackgroundDownloadListener implements View.OnClickListener {
    final CustomDialogActivity dialog;

    BackgroundDownloadListener(CustomDialogActivity dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dialog.dismiss();
    }
}
