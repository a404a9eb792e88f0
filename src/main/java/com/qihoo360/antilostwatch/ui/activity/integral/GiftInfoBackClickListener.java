/*
 * Click handler that forwards any tap to the gift info activity's back-press handling, leaving
 * that screen as back would.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.view.View;

class GiftInfoBackClickListener implements View.OnClickListener {
    final IntegralGiftInfoActivity activity;

	GiftInfoBackClickListener(IntegralGiftInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
