/*
 * Receives the result of a watch query from AddWatchTask. Success shows the add-request dialog
 * with the server user's memo name. Failure records the device id's MD5 hash and, for a known
 * non-admin user, shows the dialog with the local memo name.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.manager.Md5Util;
import com.qihoo360.antilostwatch.manager.SettingsStore;

/**
 * Watch query result callback.
 */

class WatchResultCallback implements UserCallback {
    final AddWatchSuccessReceiver receiver;
    final Context context;
    final String deviceId;
    final String watchName;
    final String watchImei;
    final String watchPhone;
    final User user;

    WatchResultCallback(AddWatchSuccessReceiver receiver, Context context, String deviceId, String watchName, String watchImei, String watchPhone, User user) {
        this.receiver = receiver;
        this.context = context;
        this.deviceId = deviceId;
        this.watchName = watchName;
        this.watchImei = watchImei;
        this.watchPhone = watchPhone;
        this.user = user;
    }

    @Override
    public void onSuccess(User serverUser) {
        // Posted to the receiver's handler because the query's callback runs on a worker thread.
        this.receiver.handler.post(new NotifyWithMemoTask(this, serverUser));
    }

    @Override
    public void onFailure(String deviceId) {
        // Remember the hashed id of the failed device
        SettingsStore.getInstance(this.context).setPushAddUserId(Md5Util.md5(deviceId));

        // No local user, or an admin, means no dialog on failure.
        if (this.user != null) {
            if (!this.user.isAdmin()) {
                this.receiver.handler.post(new RetryNotifyTask(this));
            }
        }
    }
}
