/*
 * Request listener that hides the loading indicator and posts the server reply as message 1, which
 * InfoMessageHandler passes to parseUserInfo.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.os.Message;

import com.qihoo360.antilostwatch.http.RequestListener;

class UploadResultCallback implements RequestListener {
    final BbsMyInfoActivity activity;

    UploadResultCallback(BbsMyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int code, String msg) {
        activity.dismissLoading();
        // Only the message text reaches the handler, and nothing is sent while callbackHelper is
        // null.
        if (activity.callbackHelper != null) {
            Message m = activity.callbackHelper.obtainMessage(1, msg);
            activity.callbackHelper.sendMessage(m);
        }
    }

    @Override
    public void onFinish() {
    }
}
