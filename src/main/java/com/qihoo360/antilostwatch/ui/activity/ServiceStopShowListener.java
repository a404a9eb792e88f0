/*
 * Button handler that first dismisses the service-stop dialog and then saves the current time as
 * the check time of the stored user in ServiceExpiryManager, using the application context.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.ui.activity.payment.ServiceExpiryManager;

class ServiceStopShowListener implements View.OnClickListener {
    final CustomDialogActivity activity;
    final User user;

    ServiceStopShowListener(CustomDialogActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        ServiceExpiryManager.getInstance(activity.getApplicationContext())
                .saveCheckTime(user, System.currentTimeMillis());
    }
}
