/*
 * Runnable that sends a plain ACTION_REFRESH_USER_DATA broadcast through the given context,
 * without the change_today extra that ChangeTodayBroadcastTask and UserListRefreshTask add.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;
import android.content.Intent;

class UserDataRefreshTask implements Runnable {

        final AddWatchSuccessReceiver receiver;
        final Context context;

        UserDataRefreshTask(AddWatchSuccessReceiver receiver, Context context) {
            this.receiver = receiver;
            this.context = context;
        }

        @Override
        public void run() {
            Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
            context.sendBroadcast(intent);
        }

    }
