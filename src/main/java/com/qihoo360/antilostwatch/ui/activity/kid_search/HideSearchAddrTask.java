/*
 * Hides the search fragment's whole view, its loading indicator and its address result container
 * in one step.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.View;

class HideSearchAddrTask implements Runnable {
	final SearchAddrFragement fragment;

	HideSearchAddrTask(final SearchAddrFragement fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.getView().setVisibility(View.GONE);
		this.fragment.loadingView.hideLoading();
		this.fragment.addressContainer.setVisibility(View.GONE);
	}
}
