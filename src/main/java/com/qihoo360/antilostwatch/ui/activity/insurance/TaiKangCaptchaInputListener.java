/*
 * Code input listener that submits the captcha once entry is complete. The entered text argument
 * is not passed on to submitCaptcha.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import com.qihoo360.antilostwatch.ui.widget.CodeInputListener;

class TaiKangCaptchaInputListener implements CodeInputListener {
    final TaiKangDocCallbackCaptchaActivity activity;

    TaiKangCaptchaInputListener(TaiKangDocCallbackCaptchaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputComplete(String input) {
        this.activity.submitCaptcha();
    }
}
