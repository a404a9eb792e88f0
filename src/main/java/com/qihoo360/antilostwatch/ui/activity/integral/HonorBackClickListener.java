/*
 * Click handler forwarding any tap to the honor activity's back-press handling, as the system back
 * key would.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.view.View;

class HonorBackClickListener implements View.OnClickListener {
    final IntegralHonorActivity activity;

	HonorBackClickListener(IntegralHonorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
