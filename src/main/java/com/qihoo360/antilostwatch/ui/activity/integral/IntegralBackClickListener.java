/*
 * Click handler forwarding any tap to the integral activity's back-press handling, leaving the
 * screen as back would.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.view.View;

class IntegralBackClickListener implements View.OnClickListener {
    final IntegralActivity activity;

	IntegralBackClickListener(IntegralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
