/*
 * Cancel-button handler that only dismisses its dialog; showErrorDialog attaches it as the left
 * button.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.info;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

final class CancelDialogListener implements View.OnClickListener {
	final CustomDialog dialog;
	
	CancelDialogListener(CustomDialog dialog) {
		this.dialog = dialog;
	}
	
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
