/*
 * Handler callback that takes the order response text posted by the request callback and passes it
 * to the purchase activity on the handler's thread.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.os.Handler;
import android.os.Message;

class BuyMessageHandler implements Handler.Callback {
	public static final int BUY_ORDER_FINISH = 1;
    final IntegralBuyActivity activity;

    BuyMessageHandler(IntegralBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
	        // Only this code is handled; any other message code is ignored.
	        case BUY_ORDER_FINISH:
	        	String responseText = (String)msg.obj;
	        	activity.handleBuyResponse(responseText);
	        	break;
        }
        // Returning false lets the Handler's own handleMessage run afterwards.
        return false;
    }
}
