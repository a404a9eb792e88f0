/*
 * Request listener that forwards the first response body to the pending activity's
 * onAlarmListSynced and then clears the reference, so any later result is dropped. The start and
 * finish events are ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.http.RequestListener;

class AlarmToggleCallback implements RequestListener {
    public AlarmToggleCallback(AlarmClockActivity activity, AlarmClockActivity pendingActivity) {
        this.activity = activity;
        this.pendingActivity = pendingActivity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int what, String jsonString) {
        if (pendingActivity != null) {
            pendingActivity.onAlarmListSynced(jsonString);
            pendingActivity = null;
        }
    }

    @Override
    public void onFinish() {
    }

    private AlarmClockActivity pendingActivity;
    final AlarmClockActivity activity;
}
