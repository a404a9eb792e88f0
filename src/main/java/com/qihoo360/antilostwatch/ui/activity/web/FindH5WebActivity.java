/*
 * Web screen that reuses FindWebActivity to show an H5 page, with the page's own title in the
 * title bar. The static start method wraps the address in a FindImgUrlItem and launches the screen
 * with the push_left_acc transition.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.qihoo360.antilostwatch.dao.model.FindImgUrlItem;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.ui.activity.find.FindWebActivity;

/**
 * 用于展示H5页面，继承于 FindWebActivity
 */
public class FindH5WebActivity extends FindWebActivity {

    /**
     * The address goes into a FindImgUrlItem under "intent_img_url_item_key", the same extra key
     * that the kid search entry in ClickHandler sends.
     */
    public static void start(Context context, String url) {
        FindImgUrlItem findImgUrlItem = new FindImgUrlItem();
        findImgUrlItem.setTargetUrl(url);

        Intent intent = new Intent(context, FindH5WebActivity.class);
        intent.putExtra("intent_img_url_item_key", findImgUrlItem);
        context.startActivity(intent);
        ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
    }

    /**
     * The body is empty and does not call super, so the parent's progress handling does not run on
     * this screen.
     */
    @Override
    public void onProgress(WebView webView, int progress) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // After the parent handles the title, the window title is replaced with the page's title.
        setTitle(title);

    }

    /**
     * The body is empty and does not call super, so the parent's page-finished handling does not
     * run here.
     */
    @Override
    public void onPageFinished(WebView webView, String url, int progress) {

    }

    @Override
    public void onPageStarted(WebView view, String url, String favicon, String title) {
        super.onPageStarted(view, url, favicon, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getTargetUrl() {
        return registerReceiver();
    }
}
