/*
 * Once the code input widget reports completion, starts captcha verification on the activity.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import com.qihoo360.antilostwatch.ui.widget.CodeInputListener;

class CaptchaInputChangedListener implements CodeInputListener {
    final InsuranceAntilostCallbackCaptchaActivity activity;

    CaptchaInputChangedListener(InsuranceAntilostCallbackCaptchaActivity insuranceAntilostCallbackCaptchaActivity) {
        this.activity = insuranceAntilostCallbackCaptchaActivity;
    }

    /**
     * The code argument is not passed on, because verifyCaptcha is called with no arguments.
     */
    public void onInputComplete(String code) {
        this.activity.verifyCaptcha();
    }
}
