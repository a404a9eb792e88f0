/*
 * Posted 500 ms after a recording dialog push, it sends the listener result 16 with a start
 * message and the raw status; status -1 picks the disconnected wording. Without a toolsBarListener
 * nothing happens.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.elder.R;

class RecorderStartRunnable implements Runnable {
    final RecorderPushListener parent;
    final int status;

    @Override
    public void run() {
        if (parent.bar.toolsBarListener != null) {
            if (status == -1) {
                parent.bar.toolsBarListener.onResult(16, parent.bar.context.getString(R.string.remotecontrol_recorder_new_start_disconnect), status);
            } else {
                parent.bar.toolsBarListener.onResult(16, parent.bar.context.getString(R.string.remotecontrol_recorder_new_start), status);
            }
        }
    }

    RecorderStartRunnable(RecorderPushListener recorderpushlistener, int i) {
        super();
        parent = recorderpushlistener;
        status = i;
    }
}
