/*
 * Runnable that blocks the thread running it for 60 seconds and then stops locating. An interrupt
 * during the wait skips the stop.
 */
package com.qihoo360.antilostwatch.ui.activity;

class SafeZoneTimeoutTask implements Runnable {
    final SetSafeZoneActivity activity;

    SafeZoneTimeoutTask(SetSafeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(60000);
            activity.stopLocating();
        } catch (InterruptedException e) {
        }
    }
}
