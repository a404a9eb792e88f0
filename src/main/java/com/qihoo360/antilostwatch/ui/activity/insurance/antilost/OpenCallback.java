/*
 * Request listener for the activity's submit call: it shows the loading indicator on start and, on
 * each result, hides it before passing status and response body to the activity.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import com.qihoo360.antilostwatch.http.RequestListener;

class OpenCallback implements RequestListener {
	final InsuranceAntilostOpenAcitivty activity;
	
	OpenCallback(InsuranceAntilostOpenAcitivty activity) {
		this.activity = activity;
	}
	
    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(int status, String resp) {
        activity.hideLoading();
        activity.handleSubmitResult(status, resp);
    }

    @Override
    public void onFinish() {
    }
}
