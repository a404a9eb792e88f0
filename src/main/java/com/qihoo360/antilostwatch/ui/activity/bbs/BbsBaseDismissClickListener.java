/*
 * Click handler for a CustomDialog button. It only dismisses the dialog; the BbsBaseActivity it
 * holds is not used.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class BbsBaseDismissClickListener implements View.OnClickListener {
    final BbsBaseActivity activity;
    final CustomDialog dialog;

    BbsBaseDismissClickListener(BbsBaseActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
