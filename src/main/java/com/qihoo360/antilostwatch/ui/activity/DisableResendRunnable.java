/*
 * Greys out the resend-SMS view; it is posted to the activity's handler so the view changes on
 * that handler's thread.
 */
package com.qihoo360.antilostwatch.ui.activity;

class DisableResendRunnable implements Runnable {
    final CountdownRunnable parent;

    DisableResendRunnable(CountdownRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.resendSmsView.setEnabled(false);
    }
}
