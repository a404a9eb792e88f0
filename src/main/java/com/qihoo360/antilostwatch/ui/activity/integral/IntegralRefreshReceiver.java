package com.qihoo360.antilostwatch.ui.activity.integral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the points when a purchase or a points report broadcasts the refresh action. The
 * reload runs without the blocking dialog.
 */
class IntegralRefreshReceiver extends BroadcastReceiver {
    final IntegralActivity activity;

    IntegralRefreshReceiver(IntegralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read, so every broadcast this receiver gets triggers a reload, even
        // several in quick succession.
        activity.requestIntegral(false);
    }
}
