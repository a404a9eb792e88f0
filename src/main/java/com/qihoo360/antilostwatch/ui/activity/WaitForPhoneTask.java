/*
 * Background wait on the fragment's shouldAutoCheck flag, polled every 5 seconds for at most 60
 * seconds of elapsed realtime from startTime. If the limit runs out with the flag still true,
 * requestAddWatch runs on this thread. If the flag was cleared or the sleep was interrupted, an
 * AddAdminSuccessTask is posted to the fragment's handler.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.SystemClock;

class WaitForPhoneTask implements Runnable {

    final AddWatchPhoneFragment fragment;
    final long startTime;

    WaitForPhoneTask(final AddWatchPhoneFragment fragment, final long startTime) {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        fragment.shouldAutoCheck = true;

        while (fragment.shouldAutoCheck) {
            if (SystemClock.elapsedRealtime() - startTime >= 60 * 1000) {
                break;
            }

            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                fragment.shouldAutoCheck = false;
            }
        }

        if (fragment.shouldAutoCheck) {
            fragment.requestAddWatch();
        } else {
            fragment.handler.post(new AddAdminSuccessTask(this));
        }
    }

}
