/*
 * OK-button handler that only dismisses its dialog; showCallFailedDialog uses it as that dialog's
 * single button.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.info;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

final class ConfirmDialogListener implements View.OnClickListener {
	final CustomDialog dialog;
	
	ConfirmDialogListener(CustomDialog dialog) {
		this.dialog = dialog;
	}
	
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
