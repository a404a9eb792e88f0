/*
 * When its dialog is dismissed, hides the soft keyboard through the activity's shared input method
 * manager, using the window token of the input view given at construction.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.DialogInterface;
import android.view.View;

class DialogDismissHideInputListener implements DialogInterface.OnDismissListener {
    final InsuranceOpenAcitivty activity;
    final View view;

    DialogDismissHideInputListener(InsuranceOpenAcitivty insuranceopenacitivty, View inputView) {
        activity = insuranceopenacitivty;
        view = inputView;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        // Flag value 0 requests no special hide behaviour.
        activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
