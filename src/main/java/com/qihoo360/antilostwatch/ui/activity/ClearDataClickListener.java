/*
 * Click handler that starts operation 1 for the activity's user on the activity's DeviceOperator,
 * which it builds lazily.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.manager.DeviceOperator;

class ClearDataClickListener implements View.OnClickListener {
    final DeviceInfoActivity activity;

    ClearDataClickListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Whichever of this and the operation 0 listener is clicked first creates the helper and
        // attaches helperListener; the other reuses it.
        if (activity.deviceHelper == null) {
            activity.deviceHelper = new DeviceOperator(activity.activity, activity.handler);
            activity.deviceHelper.setListener(activity.helperListener);
        }
        activity.deviceHelper.startOperation(activity.user, 1);
    }
}
