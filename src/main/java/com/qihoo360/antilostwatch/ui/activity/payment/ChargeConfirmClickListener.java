package com.qihoo360.antilostwatch.ui.activity.payment;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class ChargeConfirmClickListener
	implements View.OnClickListener {
	final PaymentFragment fragment;
	final CustomDialog dialog;
	ChargeConfirmClickListener(PaymentFragment f,CustomDialog d) {
		fragment = f;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
