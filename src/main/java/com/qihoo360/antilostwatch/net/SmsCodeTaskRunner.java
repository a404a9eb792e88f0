/*
 * Calls sendSmsCode of a NetworkTask on the thread that NetworkTask.start creates.
 */
package com.qihoo360.antilostwatch.net;

class SmsCodeTaskRunner implements Runnable {

    final NetworkTask owner;

    SmsCodeTaskRunner(NetworkTask owner) {
        this.owner = owner;
    }

    public void run() {
        owner.sendSmsCode();
    }

}
