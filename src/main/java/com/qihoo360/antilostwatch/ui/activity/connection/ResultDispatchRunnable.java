/*
 * Posted runnable that turns a push stage into a message for the connection's current state and
 * routes it to the listener.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import com.qihoo360.antilostwatch.push.PushStage;

class ResultDispatchRunnable implements Runnable {
    final PushStage stage;
    final ConnectionEventListener eventListener;

    ResultDispatchRunnable(ConnectionEventListener owner, PushStage stage) {
        eventListener = owner;
        this.stage = stage;
    }

    public void run() {
        String msg = eventListener.connection.buildErrorMessage(eventListener.connection.state, stage);
        // Only record_failed ends the session. running is cleared even without a listener, and the
        // error goes out with code 0 followed by a disconnect. Any other stage is passed on only
        // as a message.
        if (stage == PushStage.record_failed) {
            eventListener.connection.running = false;
            if (eventListener.connection.listener != null) {
                //录音失败时通知错误并结束
                eventListener.connection.listener.onError(0, msg);
                eventListener.connection.listener.onDisconnected();
            }
        } else {
            if (eventListener.connection.listener != null) {
                eventListener.connection.listener.onMessage(msg);
            }
        }
    }
}
