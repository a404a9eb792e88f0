package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

/**
 * The submit button only registers the receiver; no other work happens here.
 */
class RegistSubmitClickListener implements View.OnClickListener {
	final RegistActivity activity;
	
	RegistSubmitClickListener(RegistActivity a) {
		activity = a;
	}
	@Override
	public void onClick(View v) {
		activity.registerReceiver();
	}
	
}
