/*
 * Click handler for a dialog's confirm button that passes the dialog and its input view to an
 * InputConfirmCallback; the activity reference is stored but not read here.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class ConfirmClickListener implements View.OnClickListener {
    final InsuranceOpenAcitivty activity;
    final InputConfirmCallback listener;
    final CustomDialog dialog;
    final View view;

    ConfirmClickListener(InsuranceOpenAcitivty insuranceopenacitivty, InputConfirmCallback inputconfirmcallback, CustomDialog customdialog, View inputView) {
        activity = insuranceopenacitivty;
        listener = inputconfirmcallback;
        dialog = customdialog;
        view = inputView;
    }

    @Override
    public void onClick(View v) {
        // The dialog is not dismissed here; the callback decides, so input it rejects can leave
        // the dialog open.
        listener.onInputConfirm(dialog, view);
    }
}
