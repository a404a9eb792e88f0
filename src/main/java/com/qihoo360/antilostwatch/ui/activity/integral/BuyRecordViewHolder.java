/*
 * Holds the four text views of one purchase-record row, so a recycled row needs no new
 * findViewById lookups.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.widget.TextView;

class BuyRecordViewHolder {
	public TextView nameView;
	public TextView priceView;
	public TextView timeView;
	public TextView stateView;
    final IntegralBuyRecordActivity activity;

	BuyRecordViewHolder(IntegralBuyRecordActivity activity) {
		this.activity = activity;
	}
}
