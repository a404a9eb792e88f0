/*
 * Click handler for a dialog button that closes the dialog and then starts the purchase activity's
 * gift-sharing step.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class BuyDialogConfirmListener implements View.OnClickListener {
    final IntegralBuyActivity activity;
    final CustomDialog dialog;

	BuyDialogConfirmListener(IntegralBuyActivity activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before sharing begins, so it is gone when the share flow starts.
		dialog.dismiss();
		activity.shareGift();
	}
}
