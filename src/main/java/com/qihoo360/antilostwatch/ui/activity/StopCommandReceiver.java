/*
 * Broadcast receiver on the home screen for a service-stop command. It reads the device id, finds
 * the matching user through the expiry manager, and shows the warning with the remaining value and
 * the message. An empty id or an unknown device does nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.ui.activity.payment.ServiceExpiryManager;

class StopCommandReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    StopCommandReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String deviceId = intent.getStringExtra("deviceId");
        if (!TextUtils.isEmpty(deviceId)) {
            User user = ServiceExpiryManager.getInstance(activity.homeActivity).queryUser(deviceId);
            if (user != null) {
                // A missing "remain" extra is passed on as -1.
                int result = intent.getIntExtra("remain", -1);
                String message = intent.getStringExtra("service_stop_cmd_message");
                activity.showWarning(user, result, message);
            }
        }
    }
}
