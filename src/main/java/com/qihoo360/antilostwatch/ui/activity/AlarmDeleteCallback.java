/*
 * Request listener that passes the first response body to the pending activity's onAlarmListLoaded
 * with true as the second argument, then clears the reference so later results are dropped. The
 * start and finish events do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.http.RequestListener;

class AlarmDeleteCallback implements RequestListener {
    public AlarmDeleteCallback(AlarmClockActivity activity, AlarmClockActivity pendingActivity) {
        this.activity = activity;
        this.pendingActivity = pendingActivity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int what, String jsonString) {
        if (pendingActivity != null) {
            pendingActivity.onAlarmListLoaded(jsonString, true);
            pendingActivity = null;
        }
    }

    @Override
    public void onFinish() {
    }

    private AlarmClockActivity pendingActivity;
    final AlarmClockActivity activity;
}
