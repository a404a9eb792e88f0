/*
 * Dismiss handler that pairs with DownloadShowListener: it unregisters the download receiver that
 * was registered on show, clears the download views, then calls finishIfIdle.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

class DownloadDismissListener implements DialogInterface.OnDismissListener {
    final CustomDialogActivity activity;

    DownloadDismissListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.unregisterDownloadReceiver();
        // With these null, the progress and finish branches of UserBroadcastReceiver skip their UI
        // updates.
        activity.downloadDialog = null;
        activity.downloadInfoView = null;
        activity.downloadProgressBar = null;
        activity.finishIfIdle();
    }
}
