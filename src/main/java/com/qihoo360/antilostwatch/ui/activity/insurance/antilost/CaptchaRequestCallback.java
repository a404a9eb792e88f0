/*
 * Request listener for sending a verification code that shows a loading dialog while the request
 * runs and hands the raw response to the activity.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.RequestListener;

class CaptchaRequestCallback implements RequestListener {
    final InsuranceAntilostCallbackCaptchaActivity activity;

    CaptchaRequestCallback(InsuranceAntilostCallbackCaptchaActivity insuranceAntilostCallbackCaptchaActivity) {
        this.activity = insuranceAntilostCallbackCaptchaActivity;
    }

    public void onStart() {
        // The resend button is disabled here, and nothing in this listener turns it back on.
        this.activity.resendView.setEnabled(false);
        this.activity.showLoading(this.activity.context.getString(R.string.submit_ver_code));
    }

    /**
     * The status code is not checked, so every response string reaches handleSendResponse.
     */
    public void onResult(int statusCode, String response) {
        this.activity.dismissLoading();
        this.activity.handleSendResponse(response);
    }

    public void onFinish() {
    }
}
