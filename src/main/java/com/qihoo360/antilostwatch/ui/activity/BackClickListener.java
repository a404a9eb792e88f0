/*
 * Click listener that routes a view's click to the verify-code activity's onBackPressed, so the
 * view behaves the same as the system Back key.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final AddWatchVerifyCodeActivity activity;

	BackClickListener(AddWatchVerifyCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
