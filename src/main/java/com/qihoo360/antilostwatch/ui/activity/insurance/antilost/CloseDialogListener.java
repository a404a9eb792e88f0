/*
 * Click handler that closes the CustomDialog it was built with when the bound view is tapped,
 * keeping the owning activity alongside the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class CloseDialogListener implements View.OnClickListener {
	final InsuranceAntilostOpenAcitivty activity;
	final CustomDialog dialog;
	
	CloseDialogListener(InsuranceAntilostOpenAcitivty activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
