/*
 * Click handler that dismisses the dialog it was built with when the bound view is clicked; the
 * activity passed alongside is only stored.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DismissClickListener implements View.OnClickListener {
    final KidSearchIssueActivity activity;
    final CustomDialog dialog;

    DismissClickListener(KidSearchIssueActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
