/*
 * When posted to a Handler, passes a RegistRequest's connection error code to its listener with
 * the message "conn error".
 */
package com.qihoo360.antilostwatch.net;

class LoginErrorNotifier implements Runnable {

    final RegistRequest owner;

    final int errorCode;

    LoginErrorNotifier(RegistRequest owner, int code) {
        this.owner = owner;
        this.errorCode = code;
    }

    public void run() {
        owner.listener.onError(errorCode, "conn error");
    }

}
