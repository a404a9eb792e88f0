/*
 * Touch listener that focuses the verify-code field and shows the soft keyboard; returning true
 * consumes the event, so the view's own touch handling does not run.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class VerifyCodeTouchListener implements View.OnTouchListener {

	final AddWatchVerifyCodeFragment fragment;

	VerifyCodeTouchListener(AddWatchVerifyCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.codeEdit.requestFocus();
		fragment.inputMethodManager.showSoftInput(fragment.codeEdit, 0);
		return true;
	}

}
