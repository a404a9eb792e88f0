/*
 * Receiver for DeviceInfoActivity that, on the admin-transfer refresh broadcast for the user being
 * shown, closes any open dialog and rebuilds the admin buttons.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeviceUnbindReceiver extends BroadcastReceiver {
    final DeviceInfoActivity activity;

    DeviceUnbindReceiver(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH")) {
            String removedUid = intent
                    .getStringExtra("uid");
            // Broadcasts for another uid, or any that arrive before user is set, are ignored.
            if (activity.user != null && activity.user.getId().equals(removedUid)) {
                if (activity.dialog != null && activity.dialog.isShowing()) {
                    activity.dialog.dismiss();
                    // Clearing the field leaves later code no stale dialog to show or dismiss.
                    activity.dialog = null;
                }
                activity.refreshAdminButtons();
            }
        }
    }
}
