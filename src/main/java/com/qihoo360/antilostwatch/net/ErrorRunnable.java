/*
 * Carries an error code and message so BaseRequest.notifyError can run the listener's onError on a
 * Handler's thread; run never reads owner.
 */
package com.qihoo360.antilostwatch.net;

class ErrorRunnable implements Runnable {

    final BaseRequest owner;
    final ResponseListener listener;
    final int errorCode;
    final String errorMsg;

    ErrorRunnable(BaseRequest owner, ResponseListener listener, int code, String msg) {
        this.owner = owner;
        this.listener = listener;
        this.errorCode = code;
        this.errorMsg = msg;
    }

    public void run() {
        listener.onError(errorCode, errorMsg);
    }
}
