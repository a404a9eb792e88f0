/*
 * Sets the fragment's enabled flag back to true three seconds after it starts running, and blocks
 * whichever thread runs it for that time.
 */
package com.qihoo360.antilostwatch.ui.activity;

class DelayResetRunnable implements Runnable {
    final UserBasicInfoFragment fragment;

    DelayResetRunnable(UserBasicInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // An interrupt ends the wait early, and the flag is still set afterwards.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
        this.fragment.enabled = true;
    }
}
