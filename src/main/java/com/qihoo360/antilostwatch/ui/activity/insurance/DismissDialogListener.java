/*
 * Click handler that only dismisses the dialog it was built with; onClick does not use the stored
 * activity reference.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;
import android.view.View.OnClickListener;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DismissDialogListener implements OnClickListener {

    final InsuranceOpenAcitivty activity;
    final CustomDialog dialog;

    DismissDialogListener(InsuranceOpenAcitivty activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
