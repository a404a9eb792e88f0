package com.qihoo360.antilostwatch.ui.activity.payment;

/**
 * RefreshCallback that recomputes PaymentFragment's price each time the package list refreshes.
 */
class FragmentRefresher
	implements RefreshCallback {
	final PaymentFragment fragment;
	
	FragmentRefresher(PaymentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		fragment.updatePrice();
	}
}
