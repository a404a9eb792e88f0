/*
 * Click handler that only tells the owning add-watch activity to unregister its broadcast
 * receiver. The clicked view is not used.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class AddWatchMainClickListener implements View.OnClickListener{
	final AddWatchMainActivity activity;

	AddWatchMainClickListener(AddWatchMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.unregisterReceiver();
	}
}
