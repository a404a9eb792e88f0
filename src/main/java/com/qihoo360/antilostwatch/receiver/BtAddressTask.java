/*
 * Binds the user's Bluetooth address to the device id through CommonUtils.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.manager.CommonUtils;

/**
 * Passes the watch's Bluetooth address on for the device.
 */
class BtAddressTask implements Runnable {
    final AddWatchSuccessReceiver receiver;
    final Context context;
    final String deviceId;
    final User user;

    BtAddressTask(AddWatchSuccessReceiver receiver, Context context, String deviceId, User user) {
        this.receiver = receiver;
        this.context = context;
        this.deviceId = deviceId;
        this.user = user;
    }

    @Override
    public void run() {
        try {
            // Any exception, including a null user, is printed and swallowed, so the caller gets
            // no sign that binding failed.
            CommonUtils.bindBtAddress(this.context, this.deviceId, this.user.getBtAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
