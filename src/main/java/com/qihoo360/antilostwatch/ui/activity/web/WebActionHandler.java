/*
 * An action a page can request. handle returns false when it declines, for example for an
 * untrusted URL.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

public interface WebActionHandler {
    boolean handle(WebViewFragment webViewFragment, JsParams params);
}
