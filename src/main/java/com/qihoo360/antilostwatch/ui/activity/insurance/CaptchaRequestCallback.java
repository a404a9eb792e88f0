/*
 * Request listener for the captcha submission. It shows a progress dialog when the request starts;
 * on any result, whatever its id, it closes the dialog and passes the raw response to
 * handleBindResponse.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.RequestListener;

class CaptchaRequestCallback implements RequestListener {
    final InsuranceCallbackCaptchaActivity activity;

    CaptchaRequestCallback(InsuranceCallbackCaptchaActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onStart() {
        activity.showProgressDialog(activity.context.getString(R.string.submit_info_ing));
    }

    @Override
    public void onResult(int id, String result) {
        activity.dismissProgressDialog();
        activity.handleBindResponse(result);
    }

    @Override
    public void onFinish() {
    }
}
