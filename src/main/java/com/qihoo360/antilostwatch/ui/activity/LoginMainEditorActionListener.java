/*
 * Forwards editor actions from a text field to LoginMainActivity.onEditorAction and returns its
 * result.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 回车键
 */
class LoginMainEditorActionListener implements TextView.OnEditorActionListener {
	private LoginMainActivity activity;

	public LoginMainEditorActionListener(LoginMainActivity activity) {
		this.activity = activity;
	}

	/**
	 * After detach the listener must get no more editor actions, because onEditorAction
	 * dereferences the field without a null check.
	 */
	public void detach() {
		activity = null;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return activity.onEditorAction(v, actionId, event);
	}

}
