/*
 * Click handler that only dismisses its dialog. The activity stays open, unlike the listeners here
 * that also call closeAndBack.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DialogCloseClickListener2 implements View.OnClickListener {

    final UserRelationshipActivity activity;
    final CustomDialog dialog;

    DialogCloseClickListener2(UserRelationshipActivity activity, final CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
    }

}
