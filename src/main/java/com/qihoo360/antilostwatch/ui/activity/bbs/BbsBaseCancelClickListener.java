/*
 * Click handler for a CustomDialog's cancel button. It only dismisses the dialog and leaves the
 * BbsBaseActivity it holds untouched.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class BbsBaseCancelClickListener implements View.OnClickListener {
    final BbsBaseActivity activity;
    final CustomDialog dialog;

    BbsBaseCancelClickListener(BbsBaseActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
