/*
 * Click handler that only dismisses the dialog it was built with. showServiceStopDialog uses it
 * for the cancel button.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

final class DismissDialogListener implements android.view.View.OnClickListener {

    final com.qihoo360.antilostwatch.ui.view.CustomDialog dialog;

    DismissDialogListener(CustomDialog customdialog) {
        dialog=customdialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
