/*
 * Click handler for a CustomDialog's confirm button. It dismisses the dialog, then passes the held
 * activity to the static BbsBaseActivity.callOpenMyInfo.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class BbsBaseConfirmActionClickListener implements View.OnClickListener {
    final BbsBaseActivity activity;
    final CustomDialog dialog;

    BbsBaseConfirmActionClickListener(BbsBaseActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means the dialog is already closed before the activity acts on the
        // confirm.
        dialog.dismiss();
        BbsBaseActivity.callOpenMyInfo(activity);
    }
}
