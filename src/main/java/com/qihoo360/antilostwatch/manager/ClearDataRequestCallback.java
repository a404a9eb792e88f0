/*
 * Bridges the admin unbind request to DeviceOperator. It shows loading on start, then handles the
 * response in mode 1, the clear-data mode.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.http.RequestListener;

class ClearDataRequestCallback implements RequestListener {
	private final ClearDataSecondOkListener clickListener;

	ClearDataRequestCallback(ClearDataSecondOkListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onStart() {
		clickListener.parent.operator.showLoading();
	}

	@Override
	public void onResult(int action, String result) {
		try {
			// A failure while handling the response becomes the generic error -1. Loading is
			// dismissed whether or not handling failed.
			clickListener.parent.operator.handleResponse(result, 1);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorHelper.showError(clickListener.parent.operator.context, -1);
		}
		clickListener.parent.operator.dismissLoading();
	}

	@Override
	public void onFinish() {
	}

}
