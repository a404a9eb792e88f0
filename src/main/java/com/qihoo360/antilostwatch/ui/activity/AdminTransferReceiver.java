/*
 * Listens for the admin-transfer refresh broadcast. When the broadcast concerns the user shown on
 * the ring-setting screen, it reloads that user from the database and redraws the screen with the
 * fresh data.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.dao.model.User;

class AdminTransferReceiver extends BroadcastReceiver {
    final DeviceRingSettingActivity activity;

    AdminTransferReceiver(DeviceRingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH")) {
            final String uid = intent.getStringExtra("uid");
            // The broadcast is ignored if its uid belongs to another user or if the screen has no
            // user yet.
            if (this.activity.user == null || !this.activity.user.getId().equals(uid)) {
                return;
            }
            try {
                final User refreshedUser = activity.getDbHelper().getUserDao().queryBuilder().where().eq("id", activity.user.getId()).queryForFirst();
                // If no row is found, the current in-memory user is kept and is still used to
                // refresh the UI.
                if (refreshedUser != null) {
                    this.activity.user = refreshedUser;
                }
                this.activity.refreshUi(this.activity.user);
                return;
            } catch (Exception e) {
                return;
            }
        }
    }

}
