/*
 * Re-enables the resend-SMS view once the countdown ends or is cancelled; it is posted so that it
 * runs on the handler's thread.
 */
package com.qihoo360.antilostwatch.ui.activity;

class EnableResendRunnable implements Runnable {
    final CountdownRunnable parent;

    EnableResendRunnable(CountdownRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.resendSmsView.setEnabled(true);
    }
}
