/*
 * Callback for the user lookup after a watch is added. On success it posts a change_today refresh
 * broadcast, has the receiver report the added user, then asks BluetoothLeService to restart
 * keep-alive. On failure it saves only the MD5 of the uid to settings.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.manager.Md5Util;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.service.BluetoothLeService;

class WatchAddCallback implements UserCallback {

        final AddWatchSuccessReceiver receiver;
        final Context context;

        WatchAddCallback(AddWatchSuccessReceiver receiver, Context context) {
            this.receiver = receiver;
            this.context = context;
        }

        @Override
        public void onSuccess(User user) {
            // Posted rather than sent directly, so the broadcast runs on the receiver's handler
            // thread.
            receiver.handler.post(new ChangeTodayBroadcastTask(this));
            receiver.notifyAddSuccess(context, user);
            Context hostAppContext = context;
            BluetoothLeService.launchAction(hostAppContext, "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");
        }

        @Override
        public void onFailure(String uid) {
            SettingsStore settingsStore = SettingsStore.getInstance(context);

            // The same record step as the admin-transfer failure paths, but no local user is
            // looked up or changed.
            settingsStore.setPushAddUserId(Md5Util.md5(uid));
        }
    }
