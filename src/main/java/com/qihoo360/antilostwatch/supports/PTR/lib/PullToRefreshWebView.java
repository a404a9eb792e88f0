/*
 * Puts a WebView under pull-to-refresh. A pull triggers a reload through WebViewRefreshListener,
 * and ProgressChromeClient ends the refresh once loading reaches 100. The readiness checks compare
 * the view's scroll position with the top, and with content height minus view height.
 */
package com.qihoo360.antilostwatch.supports.PTR.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.qihoo360.antilostwatch.elder.R;

public class PullToRefreshWebView extends PullToRefreshBase{
	/**
	 * Field initializers run after super() returns but before the constructor body, so both
	 * objects exist when the constructor installs them.
	 */
	private final RefreshListener refreshListener = new WebViewRefreshListener(this);
	private final WebChromeClient chromeClient = new ProgressChromeClient(this);

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(refreshListener);
		((WebView) refreshableView).setWebChromeClient(chromeClient);
	}

	protected WebView createWebView(Context context, AttributeSet attrs) {
		WebView webView = new WebView(context, attrs);
		webView.setId(R.id.webview);
		return webView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return ((WebView) refreshableView).getScrollY() == 0;
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createWebView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// For example, with content 2000 and view height 800, the view is ready from scrollY 1200;
		// content shorter than the view gives a negative bound, which is always met.
		return ((WebView) refreshableView).getScrollY() >= (((WebView) refreshableView).getContentHeight()
				- ((WebView) refreshableView).getHeight());
	}
}
