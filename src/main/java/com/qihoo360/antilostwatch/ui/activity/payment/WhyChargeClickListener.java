package com.qihoo360.antilostwatch.ui.activity.payment;

import android.view.View;

/**
 * Click handler that shows the charge intro through PaymentFragment.showChargeIntro.
 */
class WhyChargeClickListener
	implements View.OnClickListener {
	final PaymentFragment fragment;
	
	WhyChargeClickListener(PaymentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.showChargeIntro();
	}
}
