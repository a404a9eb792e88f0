/*
 * Registers the download receiver as soon as the dialog appears; the dismiss handler for the
 * download dialog unregisters it.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

class DownloadShowListener implements DialogInterface.OnShowListener {
    final CustomDialogActivity activity;

    DownloadShowListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        activity.registerDownloadReceiver();
    }
}
