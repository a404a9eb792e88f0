/*
 * Receives page events relayed by WebViewFragment: chrome-client progress, errors, titles, and
 * page finish along with the fragment's loadState. After back navigation it also gets a page start
 * whose current and back URLs are both the WebView's URL.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import android.webkit.WebView;

public interface WebViewCallback {
    void onProgress(WebView view, int newProgress);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedTitle(WebView view, String title);

    void onPageFinished(WebView view, String url, int pageState);

    void onPageStarted(WebView view, String url, String currentUrl, String backPageUrl);
}
