/*
 * Shows an insurance query web page inside the scrolling base layout, with a dial button below it,
 * and lets the back key step back through the page history before leaving the screen.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;

/**
 * 保险查询页面
 */
public class InsuranceQueryActivity extends ScrollerBaseUIActivity {
	private WebView webView;
	private Button dialButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.insurance_query);
		initBackButton();
		View mainView = layoutInflater.inflate(R.layout.layout_insurance_query, null);
		addMainView(mainView);

		dialButton = (Button) mainView.findViewById(R.id.dial_num);
		dialButton.setOnClickListener(new DialClickListener(this));

		webView = (WebView) mainView.findViewById(R.id.web_view);
		// A 20 percent start scale, together with the wide viewport and zoom settings below, opens
		// the page fully zoomed out and lets the user zoom in.
		webView.setInitialScale(20);
		CommonUtils.configureWebView(webView);
		// Set after configureWebView, so this client replaces any client installed there.
		webView.setWebViewClient(new InsuranceWebViewClient(this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		webView.loadUrl("http://watch.example/baoxian");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only reaches super once the WebView has no page left to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { // 表示按返回键
			webView.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

}
