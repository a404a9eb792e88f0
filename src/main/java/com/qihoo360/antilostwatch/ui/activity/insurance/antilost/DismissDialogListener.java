/*
 * Tap handler that dismisses its CustomDialog; it holds the owning activity next to the dialog,
 * but onClick acts on the dialog alone.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DismissDialogListener implements View.OnClickListener {
	final InsuranceAntilostOpenAcitivty activity;
	final CustomDialog dialog;
	
	DismissDialogListener(InsuranceAntilostOpenAcitivty activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
