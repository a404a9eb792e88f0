/*
 * Posted by RecorderPushListener when a push message arrives, it ends the recording command (16)
 * on the bar.
 */
package com.qihoo360.antilostwatch.ui.view;

class ResetRecorderRunnable implements Runnable {
    final RecorderPushListener parent;

    @Override
    public void run() {
        parent.bar.onCommandFinished(16);
    }

    ResetRecorderRunnable(RecorderPushListener recorderpushlistener) {
        super();
        parent = recorderpushlistener;
    }
}
