/*
 * Handler callback that passes the purchase record response, posted by the request callback, to
 * the record activity's parser on the handler's thread.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.os.Handler;
import android.os.Message;

class RecordMessageHandler implements Handler.Callback {
	public static final int GET_RECORD_FINISH = 1;
    final IntegralBuyRecordActivity activity;

    RecordMessageHandler(IntegralBuyRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
	        case GET_RECORD_FINISH:
	        	String responseText = (String)msg.obj;
	        	activity.parseRecords(responseText);
	        	break;
        }
        // Returning false lets the Handler's own handleMessage run too; any other message code is
        // ignored.
        return false;
    }
}
