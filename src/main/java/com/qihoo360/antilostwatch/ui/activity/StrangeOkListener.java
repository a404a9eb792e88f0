/*
 * OK handler that wraps the stored uid, user name, message id and type in a LanchParamAbs with
 * launch type 2, broadcasts it as ACTION_NEW_MESSAGE through the given context, then dismisses the
 * dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.entryappinternal.LanchParamAbs;

class StrangeOkListener implements View.OnClickListener {
    final CustomDialogActivity activity;
    final String uid;
    final String userName;
    final int msgId;
    final int type;
    final Context context;

    StrangeOkListener(CustomDialogActivity activity, String uid, String userName, int msgId, int type, Context context) {
        this.activity = activity;
        this.uid = uid;
        this.userName = userName;
        this.msgId = msgId;
        this.type = type;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        LanchParamAbs laParam = new LanchParamAbs();
        laParam.setLaunchType(2);
        laParam.putParam("uid", uid);
        laParam.putParam("userName", userName);
        laParam.putParam("msg_id", Integer.valueOf(msgId));
        laParam.putParam("type", Integer.valueOf(type));
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_NEW_MESSAGE");
        // The whole parameter object travels under the single params_key extra, so receivers must
        // read that key and not separate uid or type extras.
        intent.putExtra("params_key", laParam);
        context.sendBroadcast(intent);
        activity.dialog.dismiss();
    }
}
