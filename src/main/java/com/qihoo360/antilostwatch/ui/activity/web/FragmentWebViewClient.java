/*
 * Intercepts every navigation in the fragment's web view. It clears the error state, parses the
 * URL into parameters and passes them to the handler UrlRouter picks by the "host" entry. The URL
 * is loaded in place when no handler exists, when the handler returns false, or when anything
 * throws. Load errors store the error code, stop loading and show the net-error view.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo360.antilostwatch.ui.activity.bbs.ConsumeUrlHandler;

class FragmentWebViewClient extends WebViewClient {
	
	final WebViewFragment fragment;
	
	FragmentWebViewClient(WebViewFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Loads the normalized URL, reports the previous, current and raw requested URLs to the
	 * listener, and restarts the progress bar at zero.
	 */
	private void loadAndReport(WebView webView, String url) {
		webView.loadUrl(fragment.normalizeUrl(url));
		if (fragment.listener != null) {
			fragment.listener.onPageStarted(webView, fragment.url, fragment.webView.getUrl(), url);
		}
		if (fragment.progressBar != null) {
			fragment.progressBar.setVisibility(View.VISIBLE);
			fragment.progressBar.setProgress(0);
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		fragment.notifyPageFinished(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		fragment.loadState = errorCode;
		view.stopLoading();
		fragment.handler.removeMessages(2);
		fragment.showNetError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		fragment.syncMallSession(url);
		fragment.loadState = 0;
		fragment.handler.removeMessages(2);
		fragment.netErrorView.setVisibility(View.GONE);
		fragment.url = fragment.webView.getUrl();
		
		try {
			// 定义url里参数的数据结构
			JsParams params = new JsParams();
			UrlParamParser parser = new UrlParamParser(params);
			
			parser.parseUrl(url);
			String host = params.get("host").toString();
			WebActionHandler handler = UrlRouter.getHandler(host);
			if (handler != null) {
				if (!handler.handle(fragment, params)) {
					loadAndReport(webView, url);
				}
				// For ConsumeUrlHandler, finishOnBack runs whether or not handle returned true.
				if (handler instanceof ConsumeUrlHandler) {
					fragment.finishOnBack();
				}
			} else {
				loadAndReport(webView, url);
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadAndReport(webView, url);
		}
		return true;
	}
}
