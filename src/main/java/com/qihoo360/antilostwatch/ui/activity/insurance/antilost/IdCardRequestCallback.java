/*
 * Request listener for the ID card submission that shows a loading indicator when the request
 * starts and dismisses it when the result arrives.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import com.qihoo360.antilostwatch.http.RequestListener;

class IdCardRequestCallback implements RequestListener {
    final InsuranceAntilostCallbackIdCardActivity activity;

    IdCardRequestCallback(InsuranceAntilostCallbackIdCardActivity insuranceAntilostCallbackIdCardActivity) {
        this.activity = insuranceAntilostCallbackIdCardActivity;
    }

    public void onStart() {
        this.activity.showLoading();
    }

    public void onResult(int statusCode, String response) {
        this.activity.dismissLoading();
        // Any HTTP status other than 200 is reported as error code -1 and the body is not parsed.
        // Only a 200 reply reaches handleIdCardResponse.
        if (statusCode != 200) {
            this.activity.handleErrorCode(-1);
        } else {
            this.activity.handleIdCardResponse(response);
        }
    }

    public void onFinish() {
    }
}
