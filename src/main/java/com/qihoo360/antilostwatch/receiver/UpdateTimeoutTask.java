/*
 * Runnable posted three seconds after an update check ends; it broadcasts no-new-version only if
 * no notice has set the receiver's hasUpdateNotice flag by then.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;

class UpdateTimeoutTask implements Runnable {

        final UpdateReceiver receiver;
        final Context context;

        UpdateTimeoutTask(UpdateReceiver receiver, Context context) {
            this.receiver = receiver;
            this.context = context;
        }

        @Override
        public void run() {
            if (!receiver.hasUpdateNotice) {
                receiver.sendNoNewVersion(context);
            }
        }

    }
