/*
 * Posted runnable that tells the connection's listener that progress is back to STATE_NONE and
 * then that it disconnected. The listener must be set.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

class DoneNotifyRunnable implements Runnable {
    final ConnectionEventListener eventListener;

    DoneNotifyRunnable(ConnectionEventListener owner) {
        eventListener = owner;
    }

    public void run() {
        eventListener.connection.listener.onProgress(BaseConnection.STATE_NONE);
        eventListener.connection.listener.onDisconnected();
    }
}
