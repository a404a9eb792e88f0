package com.qihoo360.antilostwatch.ui.activity.history.events;

/**
 * Posted on conversion timeout; reports the owner's stored state code and message to the recorder
 * fragment's listener.
 */
class RecorderStopRunnable implements Runnable {
    final RecorderCallback owner;

    RecorderStopRunnable(RecorderCallback owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.fragment.listener.onResult(owner.stateCode, owner.stateMessage);
    }
}
