/*
 * Calls resetPassword of a RequestHost on the thread that RequestHost.start creates.
 */
package com.qihoo360.antilostwatch.net;

class ResetPasswordRunner implements Runnable {

    final RequestHost owner;

    ResetPasswordRunner(RequestHost owner) {
        this.owner = owner;
    }

    public void run() {
        owner.resetPassword();
    }

}
