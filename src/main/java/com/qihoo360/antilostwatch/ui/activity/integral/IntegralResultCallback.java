/*
 * Request listener for the integral data fetch: on a result it hides the loading dialog, then
 * hands the response text to the activity's handler.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import com.qihoo360.antilostwatch.http.RequestListener;

class IntegralResultCallback implements RequestListener {
	final IntegralActivity activity;

	IntegralResultCallback(IntegralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResult(int statusCode, String response) {
		// Loading is dismissed even when no handler exists to take the response.
		activity.dismissLoading();
        if (activity.requestHelper != null) {
        	activity.requestHelper.sendMessage(
            		activity.requestHelper.obtainMessage(IntegralMessageHandler.GET_INTEGRAL_DATA_FINISH, response));
        }
	}
	
	@Override
	public void onFinish() {
	}
}
