/*
 * Runs on the bar's handler for a push stage of the recording command, passing the stage to
 * reportCommandFailure under code 16.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.push.PushStage;

class RecorderResultRunnable implements Runnable {
    final RecorderPushListener parent;
    final PushStage notice;

    @Override
    public void run() {
        parent.bar.reportCommandFailure(16, notice);
    }

    RecorderResultRunnable(RecorderPushListener recorderpushlistener, PushStage pushnotice) {
        super();
        parent = recorderpushlistener;
        notice = pushnotice;
    }
}
