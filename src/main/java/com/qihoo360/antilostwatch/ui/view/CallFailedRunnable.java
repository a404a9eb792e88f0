/*
 * Handles a call status code on the bar's handler: with a callRequest present, code
 * BaseConnection.STATE_CALL shows a call-failed toast and any other code dials the bar's phone
 * number instead; the request is stopped in both cases, and nothing happens while callRequest is
 * null.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.connection.BaseConnection;

class CallFailedRunnable implements Runnable {
    final ToolsBarStatusListener parent;
    final int code;

    @Override
    public void run() {
        if (parent.bar.callRequest != null) {
            if (code == BaseConnection.STATE_CALL) {
                ToastUtil.showToastById(parent.bar.context, R.string.call_watch_failed);
            } else {
                parent.bar.callRequest.dial(parent.bar.getCallPhoneNumber());
            }
            parent.bar.callRequest.stop();
        }
    }

    CallFailedRunnable(ToolsBarStatusListener statuslistener, int i) {
        super();
        parent = statuslistener;
        code = i;
    }
}
