/*
 * Request listener for the ID card submission. It shows a progress dialog at start, and on a
 * result closes the dialog and routes the outcome by id.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import com.qihoo360.antilostwatch.http.RequestListener;

class IdCardRequestCallback implements RequestListener {
	final InsuranceCallbackIdCardActivity activity;

	IdCardRequestCallback(InsuranceCallbackIdCardActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public void onStart() {
		activity.showProgressDialog();
	}

	@Override
	public void onResult(int id, String result) {
		activity.dismissProgressDialog();

		// Any id other than 200 is reported as handleSendCodeResult(-1) without reading the
		// response body.
		if (id != 200) {
			activity.handleSendCodeResult(-1);
		} else {
			activity.handleCheckResponse(result);
		}
	}

	@Override
	public void onFinish() {

	}
}
