/*
 * Reacts to two broadcast actions and ignores any others. A user-deletion broadcast closes the
 * fragment's activity when the uid extra matches the fragment's user. An admin-transfer refresh
 * reloads the user when the uid extra matches the application's current user.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;

class UserChangeReceiver extends BroadcastReceiver {
    final UserBasicInfoFragment fragment;

    UserChangeReceiver(UserBasicInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.qihoo360.antilostwatch.elder.ACTION_DELETE_USER")) {
            // fragment.user must be non-null here, because its id is read without a check.
            if (this.fragment.user.getId().equals(intent.getStringExtra("uid"))) {
                this.fragment.activity.finish();
            }
        } else if (action.equals("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH")) {
            String uid = intent.getStringExtra("uid");
            User user = WatchApplication.getCurrentUser();
            // This check uses WatchApplication's current user rather than fragment.user, and a
            // null current user skips the reload.
            if (user != null && user.getId().equals(uid)) {
                this.fragment.reloadUser();
            }
        }
    }
}
