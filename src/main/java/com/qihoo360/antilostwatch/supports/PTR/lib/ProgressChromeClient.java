/*
 * Ends a web view's pull-to-refresh when the page reports full progress: every progress value but
 * 100 is ignored.
 */
package com.qihoo360.antilostwatch.supports.PTR.lib;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
	final PullToRefreshWebView owner;

	ProgressChromeClient(PullToRefreshWebView owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			owner.onRefreshComplete();
		}
	}
}
