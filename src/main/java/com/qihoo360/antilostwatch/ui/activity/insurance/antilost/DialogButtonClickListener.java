/*
 * Bridges a dialog button click to a ConfirmListener, passing the dialog and the input view
 * captured at construction.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DialogButtonClickListener implements View.OnClickListener {
    final InsuranceAntilostOpenAcitivty activity;
    final ConfirmListener listener;
    final CustomDialog dialog;
    final View view;

    DialogButtonClickListener(InsuranceAntilostOpenAcitivty insuranceAntilostOpenAcitivty, ConfirmListener listener, CustomDialog dialog, View view) {
        this.activity = insuranceAntilostOpenAcitivty;
        this.listener = listener;
        this.dialog = dialog;
        this.view = view;
    }

    /**
     * The clicked button is ignored. The listener gets the stored input view instead, so it can
     * read the text and decide whether to dismiss the dialog.
     */
    public void onClick(View view) {
        this.listener.handleConfirmation(this.dialog, this.view);
    }
}
