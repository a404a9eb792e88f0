/*
 * Click handler that only dismisses the dialog it was built with; the activity reference is stored
 * but not read here.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DismissClickListener implements View.OnClickListener {
    final InsuranceOpenAcitivty activity;
    final CustomDialog dialog;

    DismissClickListener(InsuranceOpenAcitivty insuranceopenacitivty, CustomDialog customdialog) {
        activity = insuranceopenacitivty;
        dialog = customdialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
