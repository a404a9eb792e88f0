/*
 * Retry click handler: clears the load state, shows the progress bar reset to zero, hides the
 * net-error view and the web view, then reloads.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	
	final WebViewFragment fragment;
	
	RetryClickListener(WebViewFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onClick(View v) {
		fragment.loadState = 0;
		fragment.progressBar.setProgress(0);
		fragment.progressBar.setVisibility(View.VISIBLE);
		fragment.netErrorView.setVisibility(View.GONE);
		fragment.webView.setVisibility(View.GONE);
		fragment.webView.reload();
	}
}
