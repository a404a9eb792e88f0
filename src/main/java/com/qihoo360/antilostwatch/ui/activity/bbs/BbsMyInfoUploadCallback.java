/*
 * Request listener for BbsMyInfoActivity's upload. On any result, whatever the error code, it
 * hides the loading view and posts the raw response as message 2 to callbackHelper; the post is
 * skipped once that handler is null.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import com.qihoo360.antilostwatch.http.RequestListener;

class BbsMyInfoUploadCallback implements RequestListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int errorCode, String data) {
        activity.dismissLoading();
        if (activity.callbackHelper != null) {
            activity.callbackHelper.sendMessage(activity.callbackHelper.obtainMessage(2, data));
        }
    }

    @Override
    public void onFinish() {
    }

    final BbsMyInfoActivity activity;

    BbsMyInfoUploadCallback(BbsMyInfoActivity activity) {
        this.activity = activity;
    }
}
