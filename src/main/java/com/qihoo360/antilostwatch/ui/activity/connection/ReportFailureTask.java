/*
 * Runnable that reports error -3 with no message to the connection's listener, then tells it that
 * the connection ended.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

class ReportFailureTask implements Runnable {
    final BaseConnection target;

    ReportFailureTask(BaseConnection target0) {
        target = target0;
    }

    @Override
    public void run() {
        target.listener.onError(-3, null);
        target.listener.onDisconnected();
    }
}
