/*
 * Handles the keyboard's Done action on the add-watch phone screen. It runs the fragment's phone
 * check only when the action comes from the fragment's phone field.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class AddWatchPhoneEditorListener implements TextView.OnEditorActionListener {

	final AddWatchPhoneFragment fragment;
	
	AddWatchPhoneEditorListener (AddWatchPhoneFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any Done action returns true, even from another field, so the listener reports it as
		// handled; any other action returns false.
		boolean b = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (v == fragment.phoneEdit) {
				fragment.checkPhone();
			}
			b = true;
		}
		return b;
	}

}
