/*
 * Click handler for a CustomDialog's confirm button. It dismisses the dialog, then passes the held
 * activity to the static BbsBaseActivity.callSuperBackPressed.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class BbsBaseConfirmClickListener implements View.OnClickListener {
    final BbsBaseActivity activity;
    final CustomDialog dialog;

    BbsBaseConfirmClickListener(BbsBaseActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes first, so the dialog is closed before the activity's back handling runs.
        dialog.dismiss();
        BbsBaseActivity.callSuperBackPressed(activity);
    }
}
