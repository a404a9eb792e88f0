/*
 * Treats the keyboard's Done action as a submit by calling restartPushService and returns true to
 * consume it. Every other action returns false and is left to the system.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorListener implements TextView.OnEditorActionListener {

	final LoginActivity activity;

	LoginEditorListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean before;
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			before = false;
		} else {
			activity.restartPushService();
			before = true;
		}
		return before;
	}

}
