/*
 * Click handler that passes the tap to the activity's selectFirstSearchResult, ignoring which view
 * was clicked.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SafeZoneLocateClickListener implements View.OnClickListener {
    final SetSafeZoneActivity activity;

    SafeZoneLocateClickListener(SetSafeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectFirstSearchResult();
    }
}
