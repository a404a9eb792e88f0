/*
 * Request listener for captcha verification. At start it disables the resend button and shows a
 * progress dialog; on a result, whatever its id, it closes the dialog and hands the raw response
 * to handleCheckResponse.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.RequestListener;

class CaptchaVerifyRequestCallback implements RequestListener {
    final InsuranceCallbackCaptchaActivity activity;

    CaptchaVerifyRequestCallback(InsuranceCallbackCaptchaActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onStart() {
        activity.resendView.setEnabled(false);
        activity.showProgressDialog(activity.context.getString(R.string.submit_ver_code));
    }

    @Override
    public void onResult(int id, String result) {
        activity.dismissProgressDialog();
        activity.handleCheckResponse(result);
    }

    @Override
    public void onFinish() {

    }
}
