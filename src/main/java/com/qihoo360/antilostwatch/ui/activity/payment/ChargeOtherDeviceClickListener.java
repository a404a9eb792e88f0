package com.qihoo360.antilostwatch.ui.activity.payment;

import android.view.View;

/**
 * Click handler that forwards the tap to PaymentFragment.showUserSwitchDialog so the user can pick
 * a different user to charge for.
 */
class ChargeOtherDeviceClickListener
	implements View.OnClickListener {
	final PaymentFragment fragment;
	
	ChargeOtherDeviceClickListener(PaymentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.showUserSwitchDialog();
	}
	
}
