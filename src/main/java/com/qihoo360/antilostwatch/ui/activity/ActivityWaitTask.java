/*
 * Waits in the background for the add-watch result, checking the activity's isVisible flag every 5
 * seconds for at most 60 seconds of elapsed realtime, then branches on that flag.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.SystemClock;

class ActivityWaitTask implements Runnable {

    final UserRelationshipActivity activity;
    final long startTime;

    ActivityWaitTask(final UserRelationshipActivity activity, final long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // Set here, so a false written before the thread starts is overwritten.
        activity.isVisible = true;

        while (activity.isVisible) {
            if (SystemClock.elapsedRealtime() - startTime >= 60 * 1000) {
                break;
            }

            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                activity.isVisible = false;
            }
        }

        // True means the 60-second limit ran out, so submitAddWatch runs on this background
        // thread. False means the flag was cleared or the sleep was interrupted, so the success UI
        // is posted to the handler.
        if (activity.isVisible) {
            activity.submitAddWatch();
        } else {
            activity.handler.post(new ActivityWaitDoneTask(this));
        }
    }

}
