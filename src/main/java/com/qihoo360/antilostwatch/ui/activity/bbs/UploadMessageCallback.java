/*
 * Request listener that hides the loading indicator and posts the server reply as message 3, which
 * InfoMessageHandler treats as the nickname update reply.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.os.Message;

import com.qihoo360.antilostwatch.http.RequestListener;

class UploadMessageCallback implements RequestListener {
    final BbsMyInfoActivity activity;

    UploadMessageCallback(BbsMyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int code, String msg) {
        activity.dismissLoading();
        // With no handler the reply is dropped; the result code is never forwarded.
        if (activity.callbackHelper != null) {
            Message m = activity.callbackHelper.obtainMessage(3, msg);
            activity.callbackHelper.sendMessage(m);
        }
    }

    @Override
    public void onFinish() {
    }
}
