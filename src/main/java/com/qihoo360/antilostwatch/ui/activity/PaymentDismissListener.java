/*
 * When the service warning dialog closes, records the current time as this user's last check in
 * the expiry manager; System.currentTimeMillis means the stored value is in epoch milliseconds.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.ui.activity.payment.ServiceExpiryManager;

class PaymentDismissListener implements DialogInterface.OnDismissListener {
    final HomeActivity activity;
    final User user;

    PaymentDismissListener(HomeActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ServiceExpiryManager.getInstance(activity.getApplicationContext())
                .saveCheckTime(user, System.currentTimeMillis());
    }
}
