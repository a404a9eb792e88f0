package com.qihoo360.antilostwatch.ui.activity.payment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the three views of a FarePackageAdapter row so recycled rows skip findViewById.
 */
class FarePackageViewHolder {
	final FarePackageAdapter adapter;
	TextView nameView;
	TextView discountView;
	ImageView checkBox;
	
	FarePackageViewHolder(FarePackageAdapter a) {
		adapter = a;
		discountView = null;
	}
}
