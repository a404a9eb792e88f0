/*
 * Posted 500 ms after a location dialog push, it sends the listener result 15 with a start message
 * and the raw status; status -1 picks the disconnected wording. Without a toolsBarListener nothing
 * happens.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.elder.R;

class LocationStartRunnable implements Runnable {
    final ToolsBarPushListener parent;
    final int status;

    @Override
    public void run() {
        if (parent.bar.toolsBarListener != null) {
            if (status == -1) {
                parent.bar.toolsBarListener.onResult(15, parent.bar.context.getString(R.string.remotecontrol_location_new_start_disconnect), status);
            } else {
                parent.bar.toolsBarListener.onResult(15, parent.bar.context.getString(R.string.remotecontrol_location_new_start), status);
            }
        }
    }

    LocationStartRunnable(ToolsBarPushListener toolbarpushlistener, int i) {
        super();
        parent = toolbarpushlistener;
        status = i;
    }
}
