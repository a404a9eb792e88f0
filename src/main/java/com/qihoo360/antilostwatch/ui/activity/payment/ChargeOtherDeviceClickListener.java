package com.qihoo360.antilostwatch.ui.activity.payment;

import android.view.View;

class ChargeOtherDeviceClickListener
	implements View.OnClickListener {
	final PaymentFragment fragment;
	
	ChargeOtherDeviceClickListener(PaymentFragment f) {
		fragment = f;
	}
	
	@Override
	public void onClick(View v) {
		fragment.showUserSwitchDialog();
	}
	
}
