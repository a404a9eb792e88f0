/*
 * Click handler that dismisses the payment dialog when clicked. The stored activity is kept with
 * it, but onClick never reads it.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class PayDialogDismissListener implements android.view.View.OnClickListener {

    final QihooPayBaseActivity activity;
    final CustomDialog dialog;

    PayDialogDismissListener(QihooPayBaseActivity activity2,
            CustomDialog customdialog) {
        activity=activity2;
        dialog=customdialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
