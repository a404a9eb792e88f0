/*
 * One-shot bridge from a reply to PushRequestManager.handleResponse, carrying the uid and session
 * captured when the command was sent. After the first result it clears its fields, so later
 * results are ignored and the manager is no longer referenced.
 */
package com.qihoo360.antilostwatch.push;

import com.qihoo360.antilostwatch.manager.StringResultCallback;

/**
 * 推送逻辑独立封装为app层的api接口.
 */
class ResultForwarder implements StringResultCallback {
    private PushRequestManager manager;
    private String uid;
    private String qid;

    public ResultForwarder(PushRequestManager manager, String uid, String qid) {
        this.manager = manager;
        this.uid = uid;
        this.qid = qid;
    }

    @Override
    public void onResult(String message, String action) {
        if (manager != null) {
            manager.handleResponse(message, uid, qid);
            manager = null;
            uid = null;
            qid = null;
        }
    }
}
