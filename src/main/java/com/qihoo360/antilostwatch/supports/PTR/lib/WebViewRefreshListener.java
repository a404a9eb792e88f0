/*
 * Answers a pull-to-refresh on the web view by reloading its current page; ProgressChromeClient
 * reports completion separately.
 */
package com.qihoo360.antilostwatch.supports.PTR.lib;

import android.webkit.WebView;

class WebViewRefreshListener implements RefreshListener {
	final PullToRefreshWebView owner;

	WebViewRefreshListener(PullToRefreshWebView owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		((WebView) owner.refreshableView).reload();
	}
}
