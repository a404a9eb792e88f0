/*
 * Click handler for the honor screen's share button that asks the activity to build the share
 * content and open the share list.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.view.View;

class HonorShareClickListener implements View.OnClickListener {
    final IntegralHonorActivity activity;

	HonorShareClickListener(IntegralHonorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.share();
	}
}
