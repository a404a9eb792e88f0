/*
 * When posted to a Handler, passes a NetworkTask's connection error code to its listener with the
 * message "conn error".
 */
package com.qihoo360.antilostwatch.net;

class SmsCodeErrorNotifier implements Runnable {

    final NetworkTask owner;

    final int errorCode;

    SmsCodeErrorNotifier(NetworkTask owner, int code) {
        this.owner = owner;
        this.errorCode = code;
    }

    public void run() {
        owner.listener.onError(errorCode, "conn error");
    }

}
