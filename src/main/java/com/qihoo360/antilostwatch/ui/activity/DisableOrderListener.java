/*
 * Click listener that starts device operation 0 for the fragment's current user. On first use it
 * creates the fragment's shared DeviceOperator and wires it to the fragment's device callback.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.manager.DeviceOperator;

class DisableOrderListener implements View.OnClickListener {

	final WatchInfoFragment fragment;

	DisableOrderListener(WatchInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.helper == null) {
			fragment.helper = new DeviceOperator(fragment.activity, fragment.handler);
			fragment.helper.setListener(fragment.deviceCallback);
		}
		fragment.helper.startOperation(fragment.user, 0);
	}

}
