/*
 * Click handler that dismisses the dialog it holds and then calls the activity's onBackPressed, in
 * that order.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;
import android.view.View.OnClickListener;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DismissAndBackListener implements OnClickListener {

    final InsuranceOpenAcitivty activity;
    final CustomDialog dialog;

    DismissAndBackListener(InsuranceOpenAcitivty activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.onBackPressed();
    }

}
