/*
 * Click handler that starts the recording command (16). Checks run in order: current user,
 * network, expiry of a stale recording, then any pending command; only when all pass does it
 * report status 16, stamp lastCommandTime and call dispatchCommand(16, -1).
 */
package com.qihoo360.antilostwatch.ui.view;

import android.os.SystemClock;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class RecordToggleListener implements android.view.View.OnClickListener {
    final TrackViewToolsBar bar;

    @Override
    public void onClick(View view) {
        if (bar.currentUser == null) {
            bar.broadcastNoUser();
            return;
        }
        // With no network, ErrorHelper shows error -10 and no command state is touched.
        if (!EnvUtil.isNetworkAvailable(bar.context)) {
            ErrorHelper.showError(bar.context, -10);
            return;
        }
        // a pending command older than 70 s is treated as finished
        if (SystemClock.elapsedRealtime() - bar.lastCommandTime > 70000L && bar.recording) {
            bar.onCommandFinished(16);
        }
        // A pending location or call blocks recording with a toast naming what to wait for.
        if (bar.locating) {
            ToastUtil.showToastById(bar.context, R.string.remotecontrol_error_wait_location);
            return;
        }
        if (bar.calling) {
            ToastUtil.showToastById(bar.context, R.string.remotecontrol_error_wait_call);
            return;
        }
        // A recording still pending after the expiry check goes to the listener as request 16
        // rather than being sent again.
        if (bar.recording) {
            if (bar.toolsBarListener != null) {
                bar.toolsBarListener.onRequest(16);
            }
            return;
        }

        if (bar.toolsBarListener != null) {
            bar.toolsBarListener.onStatusChanged(16);
        }
        // This stamp is what the 70-second expiry check on the next click measures from.
        bar.lastCommandTime = SystemClock.elapsedRealtime();
        bar.dispatchCommand(16, -1);
        return;
    }

    RecordToggleListener(TrackViewToolsBar traceviewtoolbar) {
        super();
        bar = traceviewtoolbar;
    }
}
