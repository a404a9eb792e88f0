package com.qihoo360.antilostwatch.ui.activity.history.events;

/**
 * Posted on conversion error; reports the owner's stored state code and message to the recorder
 * fragment's listener.
 */
class RecorderErrorRunnable implements Runnable {
    final RecorderCallback owner;

    RecorderErrorRunnable(RecorderCallback owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.fragment.listener.onResult(owner.stateCode, owner.stateMessage);
    }
}
