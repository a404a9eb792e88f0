/*
 * Handler callback on the profile screen that routes server replies by message code: 1 carries
 * user info, 2 the head-image update reply, 3 the nickname update reply.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.os.Handler;
import android.os.Message;

class InfoMessageHandler implements Handler.Callback {
    final BbsMyInfoActivity activity;

    InfoMessageHandler(BbsMyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Code 1 is posted by UploadResultCallback; the true flag is passed on to
            // parseUserInfo.
            case 1: {
                String response = (String) msg.obj;
                activity.parseUserInfo(response, true);
                break;
            }
            // Codes 2 and 3 close the loading indicator before the reply is handled.
            case 2: {
                activity.dismissLoading();
                String response = (String) msg.obj;
                activity.handleHeadResponse(response);
                break;
            }
            case 3: {
                activity.dismissLoading();
                String response = (String) msg.obj;
                activity.handleNicknameResponse(response);
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback; unknown
        // codes are ignored.
        return false;
    }
}
