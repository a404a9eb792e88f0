package com.qihoo360.antilostwatch.ui.activity.payment;

import com.qihoo360.antilostwatch.ui.view.online.OnRetryListener;

/**
 * Retry handler for the loading view that restarts the package-list fetch through
 * PaymentFragment.startFetchPackages.
 */
class RetryLoadingClickListener
	implements OnRetryListener {
	final PaymentFragment fragment;
	
	RetryLoadingClickListener(PaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRetry() {
		fragment.startFetchPackages();
	}
}
