/*
 * Request listener for the purchase record fetch; it ignores start and finish and forwards each
 * result to the activity's handler as a records-finished message.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import com.qihoo360.antilostwatch.http.RequestListener;

class RecordResultCallback implements RequestListener {
	final IntegralBuyRecordActivity activity;

	RecordResultCallback(IntegralBuyRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResult(int statusCode, String response) {
        // With no handler set, the response is dropped.
        if (activity.requestHelper != null) {
        	activity.requestHelper.sendMessage(
            		activity.requestHelper.obtainMessage(RecordMessageHandler.GET_RECORD_FINISH, response));
        }
    }
	
	@Override
	public void onFinish() {
	}
}
