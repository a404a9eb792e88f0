/*
 * Shows the add-request dialog with watch details captured when the task is built. The memo name
 * is read from the user at run time.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;

import com.qihoo360.antilostwatch.dao.model.User;

/**
 * Shows the add request dialog for the given user.
 */
class NotifyUserTask implements Runnable {
    final AddWatchSuccessReceiver receiver;
    final Context context;
    final String deviceId;
    final String watchName;
    final String watchImei;
    final User user;
    final String watchPhone;

    NotifyUserTask(AddWatchSuccessReceiver receiver, Context context, String deviceId, String watchName, String watchImei, User user, String watchPhone) {
        this.receiver = receiver;
        this.context = context;
        this.deviceId = deviceId;
        this.watchName = watchName;
        this.watchImei = watchImei;
        this.user = user;
        this.watchPhone = watchPhone;
    }

    @Override
    public void run() {
        // The user must be non-null. Its memo name is read only when the task runs, so changes
        // made after construction are seen.
        receiver.showAddRequestDialog(context, this.deviceId, watchName, watchImei, user.getNameMemo(), watchPhone);
    }
}
