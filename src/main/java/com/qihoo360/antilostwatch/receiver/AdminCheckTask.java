/*
 * Removes a device's local record only when the given user is not an admin.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;

import com.qihoo360.antilostwatch.dao.model.User;

/**
 * Removes the device locally unless the user is an admin.
 */
class AdminCheckTask implements Runnable {
    final AddWatchSuccessReceiver receiver;
    final User user;
    final Context context;
    final String deviceId;

    AdminCheckTask(AddWatchSuccessReceiver receiver, User user, Context context, String deviceId) {
        this.receiver = receiver;
        this.user = user;
        this.context = context;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        // Admins keep the local record; no other outcome is reported.
        if (!user.isAdmin()) {
            receiver.removeUserLocally(context, deviceId);
        }
    }
}
