package com.qihoo360.antilostwatch.ui.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

/**
 * The web view does not download files itself: a download link is handed to the system (browser
 * or download app) to open.
 */
class WebDownloadListener implements DownloadListener {

    final WebViewFragment fragment;

    WebDownloadListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        try {
            // Only the url is used. User agent, mime type and size are dropped, so the opening app
            // fetches the file itself.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            fragment.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no app able to open the url, shows the toast instead of
            // crashing.
            ToastUtil.showToastById(fragment.activity, R.string.open_browser_error_text);
        }
    }
}
