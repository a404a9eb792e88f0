/*
 * Opens the home track screen through the receiver.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;

/**
 * Opens the home track screen.
 */
class StopReceiverTask implements Runnable {
    final AddWatchSuccessReceiver receiver;
    final Context context;

    StopReceiverTask(AddWatchSuccessReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        // Delegates entirely to the receiver with the stored context.
        receiver.gotoHomeTrack(this.context);
    }
}
