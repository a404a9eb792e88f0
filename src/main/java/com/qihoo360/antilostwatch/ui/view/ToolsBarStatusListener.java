/*
 * Receives call connection callbacks for the toolbar. onStatus posts CallFailedRunnable then
 * ResetCallRunnable, both only while a user is selected; onStatusMessage ends command 22 at once
 * on the calling thread, even with no user.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.manager.StatusListener;

class ToolsBarStatusListener implements StatusListener {
    final TrackViewToolsBar bar;
    @Override
    public void onStatus(int command, int code) {
        if (bar.currentUser != null) {
            bar.handler.post(new CallFailedRunnable(this, code));
            bar.handler.post(new ResetCallRunnable(this));
        }
    }

    @Override
    public void onStatusMessage(int command, int code, String info) {
        bar.onCommandFinished(22);
        if (bar.currentUser != null) {
            // The command value is passed as CallResultRunnable's code, so a command of -1 skips
            // dialing.
            bar.handler.post(new CallResultRunnable(this, command));
        }
    }

    ToolsBarStatusListener(TrackViewToolsBar traceviewtoolbar) {
        super();
        bar = traceviewtoolbar;
    }
}
