/*
 * Request listener for the order submission: it ignores start and finish and hands the response
 * text to the activity's handler as an order-finished message.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import com.qihoo360.antilostwatch.http.RequestListener;

class BuyResultCallback implements RequestListener {
	final IntegralBuyActivity activity;

	BuyResultCallback(IntegralBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResult(int entityNo, String response) {
        // With no handler set, the response is dropped.
        if (activity.requestHelper != null) {
        	activity.requestHelper.sendMessage(
            		activity.requestHelper.obtainMessage(BuyMessageHandler.BUY_ORDER_FINISH, response));
        }
	}
	
	@Override
	public void onFinish() {
	}
}
