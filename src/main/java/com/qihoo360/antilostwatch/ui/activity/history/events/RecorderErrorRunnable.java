package com.qihoo360.antilostwatch.ui.activity.history.events;

/**
 * Reports the stored state, not the exception itself, to the fragment callback.
 */
class RecorderErrorRunnable implements Runnable {
    final RecorderCallback owner;

    RecorderErrorRunnable(RecorderCallback paramRecorderCallback) {
        this.owner = paramRecorderCallback;
    }

    public void run() {
        this.owner.fragment.listener.onResult(owner.stateCode, owner.stateMessage);
    }
}
