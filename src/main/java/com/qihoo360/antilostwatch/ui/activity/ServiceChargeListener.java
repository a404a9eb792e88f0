/*
 * Click handler that closes the dialog and broadcasts the new-message action, carrying launch
 * parameters built from the user's id and name.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.entryappinternal.LanchParamAbs;

class ServiceChargeListener implements View.OnClickListener {
    final CustomDialogActivity dialog;
    final User user;

    ServiceChargeListener(CustomDialogActivity dialog, User user) {
        this.dialog = dialog;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        LanchParamAbs lanchParam = new LanchParamAbs();
        lanchParam.setLaunchType(1);
        // The uid and userName come from the User passed at construction, read from that object at
        // click time.
        lanchParam.putParam("uid", user.getId());
        lanchParam.putParam("userName", user.getName());
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_NEW_MESSAGE");
        intent.putExtra("params_key", lanchParam);
        dialog.context.sendBroadcast(intent);
    }
}
