/*
 * Click handler that starts operation 0 for the activity's user on a DeviceOperator, which it
 * creates and wires to helperListener on first use.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.manager.DeviceOperator;

class CancelAttentionClickListener implements View.OnClickListener {
    final DeviceInfoActivity activity;

    CancelAttentionClickListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The helper is kept on the activity, so this listener and the one that passes 1 share a
        // single instance.
        if (activity.deviceHelper == null) {
            activity.deviceHelper = new DeviceOperator(activity.activity, activity.handler);
            activity.deviceHelper.setListener(activity.helperListener);
        }
        activity.deviceHelper.startOperation(activity.user, 0);
    }
}
