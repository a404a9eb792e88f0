package com.qihoo360.antilostwatch.ui.activity.history.events;

/**
 * Posted on conversion completion; reports the owner's stored state code and message to the
 * recorder fragment's listener.
 */
class RecorderStartRunnable implements Runnable {
    final RecorderCallback owner;

    RecorderStartRunnable(RecorderCallback owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.fragment.listener.onResult(owner.stateCode, owner.stateMessage);
    }
}
