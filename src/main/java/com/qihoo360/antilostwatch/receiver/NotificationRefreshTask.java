/*
 * Runnable that asks the Bluetooth monitor to push an update, but only when monitoring is enabled
 * for the given context.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;

import com.qihoo360.antilostwatch.manager.BluetoothMonitor;
import com.qihoo360.antilostwatch.manager.CommonUtils;

class NotificationRefreshTask implements Runnable {

        final NotificationReceiver receiver;
        final Context context;

        NotificationRefreshTask(NotificationReceiver receiver, Context context) {
            this.receiver = receiver;
            this.context = context;
        }

        @Override
        public void run() {
            // The setting is checked when the task runs, not when it is posted, so a change made
            // in between takes effect.
            if (CommonUtils.isMonitorEnabled(context)) {
                BluetoothMonitor.getInstance().notifyMonitorUpdate();
            }
        }
    }
