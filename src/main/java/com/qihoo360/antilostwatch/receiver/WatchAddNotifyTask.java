/*
 * Runnable that shows a dialog through the receiver, passing its uid field as the message text, on
 * the thread of whatever handler runs it.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;

class WatchAddNotifyTask implements Runnable {

        final AddWatchSuccessReceiver receiver;
        final Context context;
        final String uid;

        WatchAddNotifyTask(AddWatchSuccessReceiver receiver, Context context, String uid) {
            this.receiver = receiver;
            this.context = context;
            this.uid = uid;
        }

        @Override
        public void run() {
            receiver.showMessageDialog(context, uid);
        }

    }
