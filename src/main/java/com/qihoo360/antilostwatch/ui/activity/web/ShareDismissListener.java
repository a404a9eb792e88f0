/*
 * Cancels ShareHandler's image download, if one was started, whenever the share progress dialog is
 * dismissed, whether by the user or by dismissProgress.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import android.content.DialogInterface;

class ShareDismissListener implements DialogInterface.OnDismissListener {

    final ShareHandler shareHandler;

    ShareDismissListener(ShareHandler shareHandler) {
        this.shareHandler = shareHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (shareHandler.imageDownloader != null) {
            shareHandler.imageDownloader.cancel();
        }
    }
}
