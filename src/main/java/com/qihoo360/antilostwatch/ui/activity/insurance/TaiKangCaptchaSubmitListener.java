/*
 * Click handler that asks the captcha activity to send a captcha request through
 * sendCaptchaRequest. It keeps only the activity reference.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

class TaiKangCaptchaSubmitListener implements View.OnClickListener {

    final TaiKangDocCallbackCaptchaActivity activity;

    TaiKangCaptchaSubmitListener(TaiKangDocCallbackCaptchaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.sendCaptchaRequest();
    }
}
