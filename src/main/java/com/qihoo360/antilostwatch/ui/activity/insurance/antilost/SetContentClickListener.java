/*
 * Confirm handler for a province picker dialog: it reads the picker's current selection, writes it
 * into the activity's address item, then closes the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;

import com.qihoo360.antilostwatch.ui.activity.insurance.ProvincePicker;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class SetContentClickListener implements View.OnClickListener {
	final InsuranceAntilostOpenAcitivty activity;
	final ProvincePicker source;
	final CustomDialog dialog;
	
	SetContentClickListener(InsuranceAntilostOpenAcitivty activity, ProvincePicker source, CustomDialog dialog) {
		this.activity = activity;
		this.source = source;
		this.dialog = dialog;
	}
	
    @Override
    public void onClick(View v) {
        // Whatever the picker returns, including null, goes straight to setContent unchecked.
        String content = source.selectedProvince();
        activity.addressItem.setContent(content);
        dialog.dismiss();
    }
    
}
