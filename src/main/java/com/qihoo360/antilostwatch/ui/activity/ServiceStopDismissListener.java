/*
 * When the service-stop dialog closes, records the current time as the user's check time in
 * ServiceExpiryManager, then passes control to finishIfIdle.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.ui.activity.payment.ServiceExpiryManager;

class ServiceStopDismissListener implements DialogInterface.OnDismissListener {
    final CustomDialogActivity activity;
    final User user;

    ServiceStopDismissListener(CustomDialogActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ServiceExpiryManager.getInstance(activity.getApplicationContext())
                .saveCheckTime(user, System.currentTimeMillis());
        activity.finishIfIdle();
    }
}
