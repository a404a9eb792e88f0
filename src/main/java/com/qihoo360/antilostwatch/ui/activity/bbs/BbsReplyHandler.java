/*
 * Handler callback for BbsReplyActivity. Message 1 carries the send response string, which goes to
 * handleSendResponse. Returning false lets the Handler run its own handleMessage as well.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.os.Handler;
import android.os.Message;

class BbsReplyHandler implements Handler.Callback {
    final BbsReplyActivity activity;

    BbsReplyHandler(BbsReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                String data = (String) message.obj;
                activity.handleSendResponse(data);
        }

        return false;
    }
}
