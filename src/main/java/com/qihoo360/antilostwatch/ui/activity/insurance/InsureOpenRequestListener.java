/*
 * Bridges a request's lifecycle to the activity. The loading indicator is shown on start and
 * hidden on result before the error code and body go to handleResponse. onFinish does nothing.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import com.qihoo360.antilostwatch.http.RequestListener;

class InsureOpenRequestListener implements RequestListener {

    final InsuranceOpenAcitivty activity;

    InsureOpenRequestListener(InsuranceOpenAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(int errorCode, String result) {
        activity.dismissLoading();
        activity.handleResponse(errorCode, result);
    }

    @Override
    public void onFinish() {
    }

}
