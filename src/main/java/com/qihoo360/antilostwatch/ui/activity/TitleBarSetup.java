/*
 * A click listener for LoginActivity that calls the activity's registerReceiver method on any
 * click.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class TitleBarSetup implements View.OnClickListener {

	final LoginActivity activity;

	TitleBarSetup(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.registerReceiver();
	}
}
