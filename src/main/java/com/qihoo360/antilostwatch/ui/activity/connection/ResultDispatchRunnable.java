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
        // The message is built for every stage, even when no listener is set.
        String msg = eventListener.owner.buildErrorMessage(eventListener.owner.state, stage);
        // record_failed ends the connection. running is cleared before the listener hears error 0
        // and the disconnect. Other stages only pass the message on.
        if (stage == PushStage.record_failed) {
            eventListener.owner.running = false;
            if (eventListener.owner.listener != null) {
                //录音失败时通知错误并结束
                eventListener.owner.listener.onError(0, msg);
                eventListener.owner.listener.onDisconnected();
            }
        } else {
            if (eventListener.owner.listener != null) {
                eventListener.owner.listener.onMessage(msg);
            }
        }
    }
}
