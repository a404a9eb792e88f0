/*
 * Button click handler that closes the custom dialog and then calls confirm on its JsResult. The
 * web view then treats the JavaScript dialog as accepted and the page's script continues.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import android.view.View;
import android.webkit.JsResult;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class JsDialogConfirmListener implements android.view.View.OnClickListener {
	
	final CustomerWebChromeClient chromeClient;
	final CustomDialog dialog;
	final JsResult result;

	JsDialogConfirmListener(CustomerWebChromeClient chromeClient, CustomDialog dialog,
			JsResult result) {
		this.chromeClient = chromeClient;
		this.dialog = dialog;
		this.result = result;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		result.confirm();
	}
}
