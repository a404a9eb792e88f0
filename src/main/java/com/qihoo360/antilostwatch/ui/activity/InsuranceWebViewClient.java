/*
 * Keeps every link followed in the insurance page inside this WebView by loading it there and
 * returning true.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InsuranceWebViewClient extends WebViewClient {

	final InsuranceQueryActivity activity;

	InsuranceWebViewClient(InsuranceQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
