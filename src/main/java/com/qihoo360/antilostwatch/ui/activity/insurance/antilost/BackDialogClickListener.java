/*
 * Click handler for a dialog button that closes the given dialog and then runs the activity's back
 * handling, so the dialog is already gone when onBackPressed may finish the activity.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class BackDialogClickListener implements View.OnClickListener {

    final InsuranceAntilostOpenAcitivty activity;
    final CustomDialog dialog;

    BackDialogClickListener(InsuranceAntilostOpenAcitivty activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.onBackPressed();
    }
}
