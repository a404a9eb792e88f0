/*
 * Reacts to a successful watch-add broadcast for the add-watch screen. It lets the base receiver
 * handle the event first, then reads every stored user and restarts the push service when the
 * local user table is still empty.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.receiver.AddWatchSuccessReceiver;

import java.util.List;

class AddWatchSuccessListener extends AddWatchSuccessReceiver {
    final AddWatchMainActivity activity;

    AddWatchSuccessListener(AddWatchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddWatchSuccess(Context context, String userid, String deviceId, String info, int result, int action, boolean isManualAdd) {
        super.onAddWatchSuccess(context, userid, deviceId, info, result, action, false);
        List<User> users = activity.getDbHelper().getUserDao().queryForAll();
        if (users.size() == 0) {
            activity.restartPushService();
        }
    }
}
