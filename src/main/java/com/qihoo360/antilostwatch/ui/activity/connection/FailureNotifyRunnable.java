/*
 * Posted runnable that passes a stored error code and message to the connection's listener and
 * then reports disconnection. The listener must be non-null.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

class FailureNotifyRunnable implements Runnable {
    final ConnectionEventListener eventListener;
    final int code;
    final String msg;

    FailureNotifyRunnable(ConnectionEventListener owner, int code, String msg) {
        eventListener = owner;
        this.code = code;
        this.msg = msg;

    }

    public void run() {
        eventListener.connection.listener.onError(code, msg);
        eventListener.connection.listener.onDisconnected();

    }
}
