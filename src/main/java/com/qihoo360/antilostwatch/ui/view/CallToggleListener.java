/*
 * Click handler for the call button: it needs a current user, clears a recording pending over 70
 * seconds, refuses while a location or recording is pending, and otherwise leaves the work to the
 * bar's toolsBarListener.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.os.SystemClock;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class CallToggleListener implements android.view.View.OnClickListener {
    final TrackViewToolsBar bar;

    @Override
    public void onClick(View view) {
        if (bar.currentUser == null) {
            bar.broadcastNoUser();
            return;
        }
        // Only a stale recording (16) is cleared here; a location pending over 70 seconds still
        // blocks the call below.
        if (SystemClock.elapsedRealtime() - bar.lastCommandTime > 70000L && bar.recording) {
            bar.onCommandFinished(16);
        }
        if (bar.locating) {
            ToastUtil.showToastById(bar.context, R.string.remotecontrol_error_wait_location);
            return;
        }
        if (bar.recording) {
            ToastUtil.showToastById(bar.context, R.string.remotecontrol_error_wait_record);
            return;
        }
        // A call already in progress is handed to the listener as request 22 rather than started
        // again.
        if (bar.calling) {
            if (bar.toolsBarListener != null) {
                bar.toolsBarListener.onRequest(22);
            }
            return;
        }
        // No command is dispatched and lastCommandTime is not stamped here; the listener gets
        // status 2000 instead.
        if (bar.toolsBarListener != null) {
            bar.toolsBarListener.onStatusChanged(2000);
        }
    }

    CallToggleListener(TrackViewToolsBar traceviewtoolbar) {
        super();
        bar = traceviewtoolbar;
    }
}
