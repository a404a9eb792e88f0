/*
 * Opens the page given in the "url" extra with the stored token appended as a query parameter, and
 * closes at once when no url is passed.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.text.TextUtils;
import android.webkit.WebView;

import com.qihoo360.antilostwatch.WatchApplication;

public class TokenWebActivity extends WebActivity {

    @Override
    protected String registerReceiver() {

        // 重点: 获取传递过来的Url, 如果有的话, 则在Url后面拼上token
        // 如果没有则关闭页面
        String url = getIntent().getStringExtra("url");
        String loadUrl = "";
        if (TextUtils.isEmpty(url)) {
            finish();
            return loadUrl;
        } else {
            // A url without '?' gets "?token=" plus the token; one that already has a query gets
            // "&token=" instead.
            int index = url.indexOf("?");
            String token = WatchApplication.getPreferences().getToken();
            if (index == -1)
                loadUrl = url + "?token=" + token;
            else {
                loadUrl = url + "&token=" + token;
            }
        }
        return loadUrl;
    }

    @Override
    public void onPageFinished(WebView webView, String url, int pageState) {
        super.onPageFinished(webView, url, pageState);
    }
}
