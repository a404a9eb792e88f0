/*
 * Runs on the bar's handler for a push stage of the location command, passing the stage to
 * reportCommandFailure under code 15.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.push.PushStage;

class LocationResultRunnable implements Runnable {
    final ToolsBarPushListener parent;
    final PushStage notice;

    @Override
    public void run() {
        parent.bar.reportCommandFailure(15, notice);
    }

    LocationResultRunnable(ToolsBarPushListener toolbarpushlistener, PushStage pushnotice) {
        super();
        parent = toolbarpushlistener;
        notice = pushnotice;
    }
}
