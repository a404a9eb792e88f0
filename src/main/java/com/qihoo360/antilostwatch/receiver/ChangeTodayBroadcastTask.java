/*
 * Runnable posted by WatchAddCallback.onSuccess that broadcasts a user-data refresh with
 * change_today set to true.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Intent;

class ChangeTodayBroadcastTask implements Runnable {

        final WatchAddCallback callback;

        ChangeTodayBroadcastTask(WatchAddCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
            intent.putExtra("change_today", true);
            // Sent through the callback's context on the receiver's handler thread.
            callback.context.sendBroadcast(intent);
        }
    }
