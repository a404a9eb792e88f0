/*
 * Routes clicks on the recovery screen by view identity. The reset button calls
 * unregisterReceiver, the hide-password view flips passwordHidden and applies it, and the resend
 * view requests a new SMS for the stored number with the flag "1".
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class FindPasswordClickListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    FindPasswordClickListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.resetButton) {
            activity.unregisterReceiver();
        } else if (v == activity.hidePasswordView) {
            activity.passwordHidden = !activity.passwordHidden;
            activity.setPasswordVisible(activity.passwordHidden);
        } else if (v == activity.resendSmsView) {
            activity.sendResetRequest(activity.telNum, "1");
        }
    }
}
