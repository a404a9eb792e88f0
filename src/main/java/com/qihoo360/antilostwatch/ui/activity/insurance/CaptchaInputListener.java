/*
 * Submits the captcha as soon as the code input reports completion. The enteredCode argument is
 * not used, because submitCaptcha is called with no arguments.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import com.qihoo360.antilostwatch.ui.widget.CodeInputListener;

class CaptchaInputListener implements CodeInputListener {
    final InsuranceCallbackCaptchaActivity activity;

    CaptchaInputListener(InsuranceCallbackCaptchaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputComplete(String enteredCode) {
        activity.submitCaptcha();
    }
}
