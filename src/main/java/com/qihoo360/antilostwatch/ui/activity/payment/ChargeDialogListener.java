/*
 * Click handler for a dialog's charge button: it dismisses the dialog first, then has
 * ServiceExpiryManager open the charge page from the stored activity.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.app.Activity;
import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

final class ChargeDialogListener implements android.view.View.OnClickListener {

    final CustomDialog dialog;
    final Activity activity;

    ChargeDialogListener(CustomDialog customdialog, Activity activity) {
        dialog=customdialog;
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        ServiceExpiryManager.openChargePage(activity);      
    }
}
