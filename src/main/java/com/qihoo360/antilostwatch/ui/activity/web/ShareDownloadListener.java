/*
 * Turns image download events into messages on ShareHandler's handler: 1 for complete, 2 for
 * cancel and 3 for error. ShareHandler.handleMessage then launches the share, does nothing, or
 * shows a failure toast. Start and progress events are ignored.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import com.qihoo360.antilostwatch.update.ApkDownloadListener;

class ShareDownloadListener implements ApkDownloadListener {

    final ShareHandler shareHandler;

    ShareDownloadListener(ShareHandler shareHandler) {
        this.shareHandler = shareHandler;
    }

    @Override
    public void onComplete() {
        shareHandler.handler.sendEmptyMessage(1);
    }

    @Override
    public void onStart(int length) {

    }

    @Override
    public void onProgress(int download, int total) {

    }

    @Override
    public void onError(String e) {
        shareHandler.handler.sendEmptyMessage(3);
    }

    @Override
    public void onCancel() {
        shareHandler.handler.sendEmptyMessage(2);
    }
}
