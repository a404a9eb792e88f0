/*
 * Counterpart of the dismiss listener: once the dialog is shown, asks the activity's input method
 * manager to open the soft keyboard for the input view.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.DialogInterface;
import android.view.View;

class DialogShowSoftInputListener implements android.content.DialogInterface.OnShowListener {
    final InsuranceOpenAcitivty activity;
    final View view;

    DialogShowSoftInputListener(InsuranceOpenAcitivty insuranceopenacitivty, View inputView) {
        activity = insuranceopenacitivty;
        view = inputView;
    }

    @Override
    public void onShow(DialogInterface dialoginterface) {
        // Runs on show rather than at construction because the view must be in a displayed window
        // for the keyboard request to take effect.
        activity.inputMethodManager.showSoftInput(view, 0);
    }
}
