/*
 * Request listener built by the delete branch of AlarmPopupItemClickListener. On the first result
 * it hands the response body and the alarm item captured at construction to the pending activity's
 * onAlarmDeleted. It then drops both references, so any later result is ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.protocol.AlarmItem;
import com.qihoo360.antilostwatch.http.RequestListener;

class AlarmEditSaveCallback implements RequestListener {

    public AlarmEditSaveCallback(AlarmClockActivity activity, AlarmClockActivity pendingActivity, AlarmItem pendingItem) {
        this.activity = activity;
        this.pendingActivity = pendingActivity;
        this.pendingItem = pendingItem;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int what, String jsonString) {
        if (pendingActivity != null) {
            pendingActivity.onAlarmDeleted(jsonString, pendingItem);
            // Both fields are cleared together, so a repeated onResult can neither call the
            // activity nor reuse the item.
            pendingActivity = null;
            pendingItem = null;
        }
    }

    @Override
    public void onFinish() {
    }

    private AlarmClockActivity pendingActivity;
    private AlarmItem pendingItem;
    final AlarmClockActivity activity;
}
