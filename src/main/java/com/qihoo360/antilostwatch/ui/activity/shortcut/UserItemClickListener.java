/*
 * Handles a tap on a user row in ShortCutActivity's dialog: it creates a shortcut for the User in
 * the row's tag and then dismisses the dialog, which in turn finishes the activity.
 */
package com.qihoo360.antilostwatch.ui.activity.shortcut;

import android.view.View;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.service.ShortCutSerivce;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class UserItemClickListener implements View.OnClickListener {

    private final ShortCutActivity activity;
    private final CustomDialog dialog;

    UserItemClickListener(ShortCutActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 创建快捷方式
        User item = (User) v.getTag();
        // A row without a tag only dismisses the dialog.
        if (item != null)
            ShortCutSerivce.createShortCut(activity, item);
        dialog.dismiss();
    }
}
