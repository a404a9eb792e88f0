/*
 * Routes taps to switchTab, passing true for tabLeft and false for tabRight; any other view is
 * ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class OfflineMapTabClickListener implements View.OnClickListener {

	final OfflineMapActivity activity;
	
	OfflineMapTabClickListener(OfflineMapActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		if (v == activity.tabLeft) {
			activity.switchTab(true);
		} else if (v == activity.tabRight) {
			activity.switchTab(false);
		}
	}

}
