/*
 * Runs handleResponse with the text from decrypt when posted to a Handler, so parsing and listener
 * calls happen on that Handler's thread.
 */
package com.qihoo360.antilostwatch.net;

class ResponseRunnable implements Runnable {

    final BaseRequest owner;
    final String response;

    ResponseRunnable(BaseRequest owner, String response) {
        this.owner = owner;
        this.response = response;
    }

    public void run() {
        owner.handleResponse(response);
    }
}
