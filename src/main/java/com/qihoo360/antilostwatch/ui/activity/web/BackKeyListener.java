/*
 * Dialog key listener: on the back key it dismisses the dialog and gives the fragment a null file
 * result.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	
	final WebViewFragment fragment;
	
	BackKeyListener(WebViewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			dialog.dismiss();
			fragment.deliverFileResult(null);
			break;
		}
		// Returns false even for back, so the event is not reported as consumed.
		return false;
	}
}
