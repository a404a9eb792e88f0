/*
 * Runnable posted by ConnectionActivity.onResult so that the listener's onConnected runs on the
 * handler's thread.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

class NotifySuccessTask implements Runnable {
    final ConnectionActivity owner;

    NotifySuccessTask(ConnectionActivity target) {
        owner = target;
    }

    @Override
    public void run() {
        owner.listener.onConnected();
    }
}
