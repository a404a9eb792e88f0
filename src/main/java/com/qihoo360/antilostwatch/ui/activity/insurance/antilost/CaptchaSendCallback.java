/*
 * Request listener for submitting the entered captcha that shows a loading dialog on start and
 * passes the reply to handleVerifyResponse.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.RequestListener;

class CaptchaSendCallback implements RequestListener {
    final InsuranceAntilostCallbackCaptchaActivity activity;

    CaptchaSendCallback(InsuranceAntilostCallbackCaptchaActivity insuranceAntilostCallbackCaptchaActivity) {
        this.activity = insuranceAntilostCallbackCaptchaActivity;
    }

    public void onStart() {
        this.activity.showLoading(this.activity.context.getString(R.string.submit_info_ing));
    }

    /**
     * The status code is ignored, so a failed request still reaches handleVerifyResponse with
     * whatever string it returned.
     */
    public void onResult(int statusCode, String response) {
        this.activity.dismissLoading();
        this.activity.handleVerifyResponse(response);
    }

    public void onFinish() {
    }
}
