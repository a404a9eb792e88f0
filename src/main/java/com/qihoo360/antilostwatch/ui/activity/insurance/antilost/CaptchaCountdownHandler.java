/*
 * Drives the resend-code button countdown for the captcha activity through a chain of messages.
 * Each message carries the remaining seconds in arg1 and is rescheduled through
 * activity.sendDelayedMessage.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.antilostwatch.elder.R;

class CaptchaCountdownHandler implements Handler.Callback {
    final InsuranceAntilostCallbackCaptchaActivity activity;

    CaptchaCountdownHandler(InsuranceAntilostCallbackCaptchaActivity insuranceAntilostCallbackCaptchaActivity) {
        this.activity = insuranceAntilostCallbackCaptchaActivity;
    }

    /**
     * Returning false lets the Handler also run its own handleMessage. The sequence is what 1 to
     * start, what 2 per tick and what 3 to finish. For arg1 = 3 the button shows 3, then 2, then
     * 1, and the tick that shows 1 computes 0 and schedules what 3.
     */
    public boolean handleMessage(Message message) {
        int seconds = message.arg1;
        switch (message.what) {
            // The button is disabled at the start and stays disabled for the whole countdown, so
            // no second code can be requested.
            case 1:
                this.activity.resendView.setEnabled(false);
                this.activity.resendView.setText(this.activity.getString(R.string.resend_with_time, new Object[]{Integer.valueOf(seconds)}));
                InsuranceAntilostCallbackCaptchaActivity insuranceAntilostCallbackCaptchaActivity = this.activity;
                int nextSeconds = seconds - 1;
                insuranceAntilostCallbackCaptchaActivity.sendDelayedMessage(2, nextSeconds);
                break;
            case 2:
                this.activity.resendView.setText(this.activity.getString(R.string.resend_with_time, new Object[]{Integer.valueOf(seconds)}));
                int remainingSeconds = seconds - 1;
                if (remainingSeconds <= 0) {
                    this.activity.sendDelayedMessage(3, remainingSeconds);
                    break;
                } else {
                    this.activity.sendDelayedMessage(2, remainingSeconds);
                    break;
                }
            case 3:
                this.activity.resendView.setEnabled(true);
                this.activity.resendView.setText(R.string.resend_2);
                break;
        }
        return false;
    }
}
