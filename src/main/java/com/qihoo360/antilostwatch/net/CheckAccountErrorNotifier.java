/*
 * When posted to a Handler, passes a CheckPhoneRequest's connection error code to its listener
 * with the message "conn error".
 */
package com.qihoo360.antilostwatch.net;

class CheckAccountErrorNotifier implements Runnable {

    final CheckPhoneRequest owner;

    final int errorCode;

    CheckAccountErrorNotifier(CheckPhoneRequest owner, int code) {
        this.owner = owner;
        this.errorCode = code;
    }

    public void run() {
        owner.listener.onError(errorCode, "conn error");
    }

}
