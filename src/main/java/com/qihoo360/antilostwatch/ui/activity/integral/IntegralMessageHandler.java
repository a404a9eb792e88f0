/*
 * Handler callback that delivers the integral data response, posted by the request callback, to
 * the activity's parser on the handler's thread.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.os.Handler;
import android.os.Message;

class IntegralMessageHandler implements Handler.Callback {
	public static final int GET_INTEGRAL_DATA_FINISH = 1;
    final IntegralActivity activity;

    IntegralMessageHandler(IntegralActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
	        case GET_INTEGRAL_DATA_FINISH:
	        	String responseText = (String)msg.obj;
	        	activity.parseIntegralData(responseText);
	        	break;
        }
        // Returning false lets the Handler's own handleMessage run too; any other message code is
        // ignored.
        return false;
    }
}
