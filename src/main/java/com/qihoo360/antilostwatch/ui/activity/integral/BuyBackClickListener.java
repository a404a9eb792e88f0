/*
 * Click handler that forwards any tap to the purchase activity's back-press handling, as if back
 * were pressed.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.view.View;

class BuyBackClickListener implements View.OnClickListener {
    final IntegralBuyActivity activity;

	BuyBackClickListener(IntegralBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
