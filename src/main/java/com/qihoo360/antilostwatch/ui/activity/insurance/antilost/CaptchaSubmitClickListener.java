/*
 * Click listener that calls requestCaptcha on the activity and does not use the clicked view.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;

class CaptchaSubmitClickListener implements View.OnClickListener {
    final InsuranceAntilostCallbackCaptchaActivity activity;

    CaptchaSubmitClickListener(InsuranceAntilostCallbackCaptchaActivity insuranceAntilostCallbackCaptchaActivity) {
        this.activity = insuranceAntilostCallbackCaptchaActivity;
    }

    public void onClick(View view) {
        this.activity.requestCaptcha();
    }
}
