/*
 * Receives push events for the location command and moves each onto the bar's handler: stages to
 * LocationResultRunnable, messages to ResetLocationRunnable, status to RemoteStatusRunnable, and
 * dialogs to LocationStartRunnable.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.push.PushEventListener;
import com.qihoo360.antilostwatch.push.PushStage;

class ToolsBarPushListener implements PushEventListener {
    final TrackViewToolsBar bar;

    @Override
    public void onStage(PushStage notice) {
        bar.handler.post(new LocationResultRunnable(this, notice));
    }

    @Override
    public void onMessage(PushMessage message) {
        bar.handler.post(new ResetLocationRunnable(this));
    }

    @Override
    public void onStatus(String messageId, int state) {
        // messageId becomes the text that RemoteStatusRunnable toasts on status 0.
        bar.handler.post(new RemoteStatusRunnable(this, state, messageId));
    }

    @Override
    public void onDialog(String text, int status) {
        // Only the status reaches the runnable, 500 ms later; the dialog text is dropped.
        bar.handler.postDelayed(new LocationStartRunnable(this, status), 500L);
    }

    ToolsBarPushListener(TrackViewToolsBar traceviewtoolbar) {
        super();
        bar = traceviewtoolbar;
    }
}
