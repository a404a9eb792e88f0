/*
 * Tapping close sets splashDelay to 0, so the delay loop ends at its next 100 ms check and
 * navigates.
 */
package com.qihoo360.antilostwatch;

import android.view.View;

class SplashCloseListener implements View.OnClickListener {
	final MainActivity activity;
	
	SplashCloseListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.splashDelay = 0;
	}
}
