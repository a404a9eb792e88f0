/*
 * Turns conversion events into results for the recorder fragment's listener. Completion, error and
 * timeout each post a runnable to the fragment's uiHandler, so the listener runs on that handler's
 * thread. Each runnable passes the state code and message fixed at construction.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.qihoo360.antilostwatch.amr.ConvertListener;

class RecorderCallback extends ConvertListener {
    final IMRecorderFragment fragment;
    final int stateCode;
    final String stateMessage;

    RecorderCallback(IMRecorderFragment fragment, int stateCode, String stateMessage) {
        this.fragment = fragment;
        this.stateCode = stateCode;
        this.stateMessage = stateMessage;
    }

    @Override
    public void onComplete() {
        this.fragment.uiHandler.post(new RecorderStartRunnable(this));
    }

    @Override
    public void onError(Exception exception) {
        this.fragment.uiHandler.post(new RecorderErrorRunnable(this));

    }

    @Override
    public void onTimeout() {
        this.fragment.uiHandler.post(new RecorderStopRunnable(this));

    }
}
