/*
 * Sends a click to the activity's handleBackPress. The clicked view is not used.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SafeZoneRetryClickListener implements View.OnClickListener {
    final SetSafeZoneActivity activity;

    SafeZoneRetryClickListener(SetSafeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.handleBackPress();
    }
}
