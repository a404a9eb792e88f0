/*
 * Calls checkAccount of a CheckPhoneRequest on the thread that its start method creates.
 */
package com.qihoo360.antilostwatch.net;

class CheckAccountRunner implements Runnable {

    final CheckPhoneRequest owner;

    CheckAccountRunner(CheckPhoneRequest owner) {
        this.owner = owner;
    }

    public void run() {
        owner.checkAccount();
    }

}
