/*
 * Request listener that passes the raw reply body and the device uid to a ResultForwarder; the
 * request's code and the start and finish events are ignored.
 */
package com.qihoo360.antilostwatch.push;

import com.qihoo360.antilostwatch.http.RequestListener;

/**
 * 推送逻辑独立封装为app层的api接口.
 */
class ResponseForwarder implements RequestListener {
    final ResultForwarder resultCallback;
    final String uid;
    final PushRequestManager manager;

    ResponseForwarder(final PushRequestManager manager, final ResultForwarder resultCallback, final String uid) {
        this.manager = manager;
        this.resultCallback = resultCallback;
        this.uid = uid;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(int code, final String message) {
        resultCallback.onResult(message, uid);
    }

    @Override
    public void onFinish() {

    }
}
