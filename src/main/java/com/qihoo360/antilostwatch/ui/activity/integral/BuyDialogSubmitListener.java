/*
 * Click handler for a dialog button that closes the dialog, then asks the purchase activity to
 * submit the order.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class BuyDialogSubmitListener implements View.OnClickListener {
    final IntegralBuyActivity activity;
    final CustomDialog dialog;

	BuyDialogSubmitListener(IntegralBuyActivity activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog goes first, so it is not left on screen while the order request runs.
		dialog.dismiss();
		activity.submitOrder();
	}
}
