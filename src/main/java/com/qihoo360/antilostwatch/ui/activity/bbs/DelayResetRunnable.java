/*
 * Turns clicks on the profile screen back on three seconds after it starts running.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

class DelayResetRunnable implements Runnable {
    final BbsMyInfoActivity activity;

    DelayResetRunnable(BbsMyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Blocks whichever thread runs it for 3000 ms; an interrupt ends the wait early but still
        // re-enables clicks.
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {

        }
        activity.clickEnabled = true;
    }
}
