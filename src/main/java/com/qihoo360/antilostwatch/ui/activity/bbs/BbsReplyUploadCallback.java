/*
 * Request listener for a reply send. The response string is posted to callbackHelper as message 1
 * after a one-second delay, whatever the error code, and nothing is posted when callbackHelper is
 * null.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import com.qihoo360.antilostwatch.http.RequestListener;

class BbsReplyUploadCallback implements RequestListener {
    final BbsReplyActivity activity;

    BbsReplyUploadCallback(BbsReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int errorCode, String data) {
        if (activity.callbackHelper != null) {
            activity.callbackHelper.sendMessageDelayed(activity.callbackHelper.obtainMessage(1, data), 1000L);
        }
    }

    @Override
    public void onFinish() {
    }
}
