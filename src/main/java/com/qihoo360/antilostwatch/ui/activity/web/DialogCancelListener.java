/*
 * On dialog cancel, passes a null file result to the fragment, the same result the back-key
 * listener delivers.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	final WebViewFragment fragment;
	
	DialogCancelListener(WebViewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.deliverFileResult(null);
	}
}
