/*
 * Holds a silent-time row's item view and divider, so a recycled row can reach both without
 * looking them up again.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.widget.SettingItemView;

class SilentTimeViewHolder {

	public SettingItemView itemView;
	public View lineView;
	final SilentTimeActivity activity;

	SilentTimeViewHolder (SilentTimeActivity activity) {
		this.activity = activity;
	}
	
}
