/*
 * Submits the registration form when the keyboard's Done action fires.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class RegistEditorActionListener implements TextView.OnEditorActionListener {

	final RegistActivity activity;
	
	RegistEditorActionListener(RegistActivity a) {
		activity = a;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean isHandled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			activity.validateAndSubmit();
			isHandled = true;
		}
		// Returning false for any other action, such as Next, keeps the default handling.
		return isHandled;
	}

}
