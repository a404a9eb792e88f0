/*
 * Calls login of a RegistRequest on the thread that RegistRequest.start creates.
 */
package com.qihoo360.antilostwatch.net;

class LoginTaskRunner implements Runnable {

    final RegistRequest owner;

    LoginTaskRunner(RegistRequest owner) {
        this.owner = owner;
    }

    public void run() {
        owner.login();
    }

}
