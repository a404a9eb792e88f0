/*
 * Counterpart of the disable listener. It creates the fragment's DeviceOperator on first use, then
 * starts operation 1 for the current user through that same shared helper.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.manager.DeviceOperator;

class EnableOrderListener implements View.OnClickListener {

	final WatchInfoFragment fragment;

	EnableOrderListener(WatchInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.helper == null) {
			fragment.helper = new DeviceOperator(fragment.activity, fragment.handler);
			fragment.helper.setListener(fragment.deviceCallback);
		}
		fragment.helper.startOperation(fragment.user, 1);
	}

}
