/*
 * Runnable that makes the first user of a list the current user and broadcasts a user-data
 * refresh, or clears the current user when the list is empty.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;

import java.util.List;

class UserListRefreshTask implements Runnable {

        final AddWatchSuccessReceiver receiver;
        /**
         * Raw list whose elements are cast to User when read, so it must hold User objects and
         * must not be null.
         */
        final List users;
        final Context context;

        UserListRefreshTask(AddWatchSuccessReceiver receiver, List users, Context context) {
            this.receiver = receiver;
            this.users = users;
            this.context = context;
        }

        @Override
        public void run() {
            // Example: the list [A, B] makes A current and sends change_today true, while an empty
            // list sets null and sends the broadcast without that extra.
            if (users.size() > 0) {
                WatchApplication.setCurrentUser((User) users.get(0));
                Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
                intent.putExtra("change_today", true);
                context.sendBroadcast(intent);
            } else {
                WatchApplication.setCurrentUser(null);
                Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
                context.sendBroadcast(intent);
            }
        }

    }
