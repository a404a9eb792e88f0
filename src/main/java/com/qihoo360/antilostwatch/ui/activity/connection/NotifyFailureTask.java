/*
 * Runnable posted by ConnectionActivity.onStop so that the listener hears of the disconnect on the
 * handler's thread.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

class NotifyFailureTask implements Runnable {
    final ConnectionActivity owner;

    NotifyFailureTask(ConnectionActivity target) {
        owner = target;
    }

    @Override
    public void run() {
        owner.listener.onDisconnected();
    }
}
