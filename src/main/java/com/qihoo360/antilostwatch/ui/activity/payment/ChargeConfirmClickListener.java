package com.qihoo360.antilostwatch.ui.activity.payment;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

/**
 * Click handler for a CustomDialog button; onClick only dismisses the dialog it was built with.
 */
class ChargeConfirmClickListener
	implements View.OnClickListener {
	final PaymentFragment fragment;
	final CustomDialog dialog;
	ChargeConfirmClickListener(PaymentFragment fragment,CustomDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
