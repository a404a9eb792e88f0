/*
 * Click handler that starts the location command (15). Checks run in order: current user, network,
 * expiry of a stale location, then any pending command; only when all pass does it report status
 * 15, stamp lastCommandTime and call dispatchCommand(15, -1).
 */
package com.qihoo360.antilostwatch.ui.view;

import android.os.SystemClock;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class LocationToggleListener implements android.view.View.OnClickListener {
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
        if (SystemClock.elapsedRealtime() - bar.lastCommandTime > 70000L && bar.locating) {
            bar.onCommandFinished(15);
        }
        // A location still pending after the expiry check goes to the listener as request 15
        // rather than being sent again.
        if (bar.locating) {
            if (bar.toolsBarListener != null) {
                bar.toolsBarListener.onRequest(15);
            }
            return;
        }

        // A pending recording or call blocks location with a toast naming what to wait for.
        if (bar.recording) {
            ToastUtil.showToastById(bar.context, R.string.remotecontrol_error_wait_record);
            return;
        }
        if (bar.calling) {
            ToastUtil.showToastById(bar.context, R.string.remotecontrol_error_wait_call);
            return;
        }
        if (bar.toolsBarListener != null) {
            bar.toolsBarListener.onStatusChanged(15);
        }
        // This stamp is what the 70-second expiry check on the next click measures from.
        bar.lastCommandTime = SystemClock.elapsedRealtime();
        bar.dispatchCommand(15, -1);
        return;
    }

    LocationToggleListener(TrackViewToolsBar traceviewtoolbar) {
        super();
        bar = traceviewtoolbar;
    }
}
