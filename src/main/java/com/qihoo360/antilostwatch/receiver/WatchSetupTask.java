/*
 * Removes the device's local record through the receiver, with no admin check.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;

/**
 * Removes the device locally.
 */
class WatchSetupTask implements Runnable {
    final AddWatchSuccessReceiver receiver;
    final Context context;
    final String deviceId;

    WatchSetupTask(AddWatchSuccessReceiver receiver, Context context, String deviceId) {
        this.receiver = receiver;
        this.context = context;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        // Unlike AdminCheckTask, this removes the record for any user.
        receiver.removeUserLocally(context, deviceId);
    }
}
