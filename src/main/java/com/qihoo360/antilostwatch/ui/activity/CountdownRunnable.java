/*
 * Resend-SMS countdown meant for a worker thread. Every UI change is posted through the activity's
 * handler: the button is disabled, its label is updated once per second, and the button is
 * re-enabled at the end. The activity's waiting flag works as a cancel signal and is cleared when
 * seen; any exception posts a generic error instead.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;

class CountdownRunnable implements Runnable {
    final FindPasswordActivity activity;
    final int seconds;

    CountdownRunnable(FindPasswordActivity activity, int seconds) {
        this.activity = activity;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        try {
            activity.handler.post(new DisableResendRunnable(this));
            activity.blocked.set(true);
            // Counts down to zero inclusive, so seconds=3 posts the labels 3, 2 and 1 and then the
            // plain resend text.
            for (int sec = seconds; sec >= 0; sec--) {
                String secMsg;
                if (sec == 0) {
                    secMsg = activity.getString(R.string.resend);
                } else {
                    secMsg = activity.getString(R.string.resend_with_time, Integer.valueOf(sec));
                }
                activity.handler.post(new FindPasswordResendTextRunnable(this, secMsg));
                // Cancellation is checked after the label is posted, so the current label still
                // shows before the loop stops.
                if (activity.waiting.get()) { // cancelled
                    activity.waiting.set(false);
                    break;
                }
                Thread.sleep(1000);
            }
            activity.isAppOnTop();
            activity.handler.post(new EnableResendRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.post(new ShowResendErrorRunnable(this));
        }
    }
}
