/*
 * On a refresh broadcast, checks that the current user still exists in ServiceExpiryManager's
 * store. If so, it refreshes the service date and redraws the package list, which also runs the
 * adapter's refresh callback when one is set. Any exception, such as one from a missing current
 * user, is swallowed.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.dao.model.User;

class RefreshUserDataReceiver
	extends BroadcastReceiver {
	final PaymentFragment fragment;
	RefreshUserDataReceiver(PaymentFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			User user = fragment.user;
			User dbUser = ServiceExpiryManager.getInstance((Context) fragment.getActivity()).queryUser(user.getId());
			if (null != dbUser) {
				fragment.refreshServiceDate();
				if (null != fragment.pkgAdapter) {
					fragment.pkgAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
		}		
	}
}
