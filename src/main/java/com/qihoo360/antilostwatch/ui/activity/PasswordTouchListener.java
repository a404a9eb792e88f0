/*
 * Shows the password only while a finger is down: DOWN reveals it, MOVE keeps it, and any other
 * action, such as UP or CANCEL, hides it.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class PasswordTouchListener implements View.OnTouchListener {

	final LoginActivity activity;

	PasswordTouchListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.setPasswordVisible(true);
		} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
			activity.setPasswordVisible(false);
		}
		// Returning false leaves the view its normal touch handling.
		return false;
	}
}
