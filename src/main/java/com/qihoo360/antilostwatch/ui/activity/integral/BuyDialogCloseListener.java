/*
 * Click handler that only dismisses the given dialog; it holds the purchase activity but never
 * calls it, so no order or share step follows.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class BuyDialogCloseListener implements View.OnClickListener {
    final IntegralBuyActivity activity;
    final CustomDialog dialog;

	BuyDialogCloseListener(IntegralBuyActivity activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
