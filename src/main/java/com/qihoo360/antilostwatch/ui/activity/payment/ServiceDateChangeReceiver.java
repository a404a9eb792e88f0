/*
 * Reacts to a service-date change broadcast by looking up the user for the deviceId extra. Only
 * when that user is the one PaymentFragment is showing are the service date and the package list
 * refreshed. Unknown ids and other users' broadcasts are ignored.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.dao.model.User;

class ServiceDateChangeReceiver
	extends BroadcastReceiver {
	final PaymentFragment fragment;
	
	ServiceDateChangeReceiver(PaymentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != intent) {
			String deviceId = intent.getStringExtra("deviceId");
			ServiceExpiryManager mgr = ServiceExpiryManager.getInstance((Context) fragment.getActivity());
			User userInfo = mgr.queryUser(deviceId);
			if (null != userInfo && userInfo.getId().equals(fragment.user.getId())) {
				fragment.refreshServiceDate();
				if (null != fragment.pkgAdapter) {
					fragment.pkgAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
