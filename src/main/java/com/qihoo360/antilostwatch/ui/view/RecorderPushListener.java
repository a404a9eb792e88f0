/*
 * Receives push events for the recording command and moves each onto the bar's handler: stages to
 * RecorderResultRunnable, messages to ResetRecorderRunnable, status to RecorderStatusRunnable, and
 * dialogs to RecorderStartRunnable.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.push.PushEventListener;
import com.qihoo360.antilostwatch.push.PushStage;

class RecorderPushListener implements PushEventListener {
    @Override
    public void onStage(PushStage notice) {
        bar.handler.post(new RecorderResultRunnable(this, notice));
    }

    @Override
    public void onMessage(PushMessage message) {
        bar.handler.post(new ResetRecorderRunnable(this));
    }

    @Override
    public void onStatus(String messageId, int state) {
        // messageId becomes the text that RecorderStatusRunnable toasts on status 0.
        bar.handler.post(new RecorderStatusRunnable(this, state, messageId));
    }

    @Override
    public void onDialog(String text, int status) {
        // Only the status reaches the runnable, 500 ms later; the dialog text is dropped.
        bar.handler.postDelayed(new RecorderStartRunnable(this, status), 500L);
    }

    final TrackViewToolsBar bar;

    RecorderPushListener(TrackViewToolsBar traceviewtoolbar) {
        super();
        bar = traceviewtoolbar;
    }
}
