/*
 * Shows the soft keyboard for a given input view once its dialog appears.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.content.DialogInterface;
import android.view.View;

class KeyboardShowListener implements DialogInterface.OnShowListener {
    final InsuranceAntilostOpenAcitivty activity;
    final View view;

    KeyboardShowListener(InsuranceAntilostOpenAcitivty insuranceAntilostOpenAcitivty, View view) {
        this.activity = insuranceAntilostOpenAcitivty;
        this.view = view;
    }

    /**
     * Making the request here rather than before show means the dialog's window exists when the
     * input method is asked.
     */
    public void onShow(DialogInterface dialogInterface) {
        this.activity.inputMethodManager.showSoftInput(this.view, 0);
    }
}
