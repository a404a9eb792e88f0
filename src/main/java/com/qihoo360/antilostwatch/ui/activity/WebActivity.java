/*
 * Shows one web page in a WebViewFragment under the base activity's title bar. onCreate sets the
 * title from the "title" extra and inflates the layout returned by unregisterReceiver. It then
 * registers this activity as the fragment's WebViewCallback and loads the URL from the "url"
 * extra. Subclasses can override the protected hooks to change the URL, layout, title or
 * close-on-back value, and key-up events go to the fragment before the activity handles them.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.web.WebViewCallback;
import com.qihoo360.antilostwatch.ui.activity.web.WebViewFragment;

/**
 * 加载网页的 Activity
 */
public class WebActivity extends ScrollerBaseUIActivity implements WebViewCallback {
    public static String tagValue = "WC/gZWhT";

    /**
     * Start of the signature sample AppUtils.checkSignatureMatch decrypts; none is held here.
     */
    public static final String SIGN_SAMPLE_PREFIX = "";

    /**
     * When the "url" extra is null or empty, the activity is finished and an empty string is
     * returned, so onCreate still passes a non-null URL to the fragment.
     */
    protected String registerReceiver() {
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            url = "";
        }
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBackButton();
        restartPushService();
        addMainView(layoutInflater.inflate(unregisterReceiver(), null));
        // The fragment is declared in the inflated layout, so this lookup only succeeds after
        // addMainView. A layout without fragment_web_view would leave it null, and the next line
        // would throw.
        webViewFragment = (WebViewFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_web_view);
        webViewFragment.setListener(this);
        webViewFragment.loadUrl(registerReceiver());
        // Passes false unless a subclass overrides isRefreshEnabled.
        webViewFragment.setCloseOnBack(isRefreshEnabled());
    }

    protected void restartPushService() {
        String title = getIntent().getStringExtra("title");
        // A null or empty title falls back to the app name.
        if (title == null || title.length() == 0) {
            title = getString(R.string.app_name);
        }
        setTitle(title);
    }

    /**
     * 在标题栏添加关闭按钮
     *
     * @param listener
     */
    @Override
    public void addBackButton(View.OnClickListener listener) {
        ImageView button = new ImageView(activity);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setImageResource(R.drawable.icon_close);
        // The close icon is added as a title bar action, and the caller's listener decides what a
        // click does.
        titleBar.addActionView(button, listener);
    }

    protected boolean isRefreshEnabled() {
        return false;
    }

    public void loadUrl(String url) {
        // Does nothing when called before onCreate has looked up the fragment.
        if (webViewFragment != null) {
            webViewFragment.loadUrl(url);
        }
    }

    protected String isAppOnTop() {
        // Unlike loadUrl, this method has no null check, so it must only be called after onCreate.
        return webViewFragment.getWebView().getUrl();
    }

    protected int unregisterReceiver() {
        return R.layout.layout_web_view_fragment;
    }

    @Override
    public void onPageFinished(WebView view, String title, int progress) {
    }

    @Override
    public void onPageStarted(WebView view, String url, String hash, String title) {

    }

    @Override
    public void onProgress(WebView view, final int newProgress) {

    }

    @Override
    public void onReceivedTitle(final WebView view, final String title) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The fragment gets the key first, and only when it declines does the base activity handle
        // the key.
        if (webViewFragment != null && webViewFragment.handleBackKey(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Set in onCreate and null before that; loadUrl and onKeyUp check for null.
     */
    public WebViewFragment webViewFragment = null;
}
