/*
 * Button handler whose only effect is closing the dialog it was built with.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DismissDialogListener implements View.OnClickListener {
    final BbsMyInfoActivity activity;
    final CustomDialog dialog;

    DismissDialogListener(BbsMyInfoActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
