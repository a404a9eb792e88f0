/*
 * Click handler forwarding any tap to the buy record activity's back-press handling, leaving the
 * screen as back would.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.view.View;

class RecordBackClickListener implements View.OnClickListener {
    final IntegralBuyRecordActivity activity;

	RecordBackClickListener(IntegralBuyRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
