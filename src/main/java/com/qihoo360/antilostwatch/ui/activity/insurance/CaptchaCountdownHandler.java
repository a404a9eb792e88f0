/*
 * Runs the captcha resend button as a countdown state machine on a Handler. Message 1 disables the
 * button and starts counting, message 2 repeats itself with arg1 one lower on each tick, and
 * message 3 re-enables the button. Each step schedules the next one through the activity's
 * sendDelayedMessage and carries the remaining count in arg1.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.antilostwatch.elder.R;

class CaptchaCountdownHandler implements Handler.Callback {
    final InsuranceCallbackCaptchaActivity activity;

    CaptchaCountdownHandler(InsuranceCallbackCaptchaActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        int countdown = msg.arg1;

        switch (msg.what) {
            // start of the countdown: disable resending
            case 1:
                activity.resendView.setEnabled(false);
                activity.resendView.setText(
                        activity.getString(R.string.resend_with_time, countdown));
                activity.sendDelayedMessage(2, --countdown);
                break;
            // countdown tick
            case 2:
                activity.resendView.setText(
                        activity.getString(R.string.resend_with_time, countdown));
                // Example: a start with arg1 60 shows 60 and posts message 2 with 59. The message
                // 2 carrying 1 shows 1, drops to 0 and posts message 3 instead of another tick.
                if (--countdown > 0) {
                    activity.sendDelayedMessage(2, countdown);
                } else {
                    activity.sendDelayedMessage(3, countdown);
                }
                break;
            // countdown finished: allow resending again
            case 3:
                activity.resendView.setEnabled(true);
                activity.resendView.setText(R.string.resend_2);
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
