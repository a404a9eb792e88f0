package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

/**
 * The title bar's back button: returns to the phone number screen with the same number.
 */
class RegistSubmitClickListener implements View.OnClickListener {
	final RegistActivity activity;
	
	RegistSubmitClickListener(RegistActivity a) {
		activity = a;
	}
	@Override
	public void onClick(View v) {
		activity.navigateToLogin();
	}
	
}
