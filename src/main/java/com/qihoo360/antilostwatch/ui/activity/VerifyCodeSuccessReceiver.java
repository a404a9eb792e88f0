/*
 * Add-watch success receiver for the verify-code screen. Events for another QR code fall through
 * to the default handling with fromBind forced to false. An event for this screen's code stops the
 * broadcast, unregisters the receiver and checks the watch code from the event's imsi.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;

import com.qihoo360.antilostwatch.receiver.AddWatchSuccessReceiver;

class VerifyCodeSuccessReceiver extends AddWatchSuccessReceiver {

	final AddWatchVerifyCodeFragment fragment;

	VerifyCodeSuccessReceiver(AddWatchVerifyCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAddWatchSuccess(Context context, String adminId, String imsi,
								  String qrcode, int relationId, int version, boolean fromBind) {
		if (!fragment.qrcode.equals(qrcode)) {
			super.onAddWatchSuccess(context, adminId, imsi, qrcode, relationId, version, false);
		} else {
			try {
				fragment.successReceiver.abortBroadcast();
				fragment.context.unregisterReceiver(fragment.successReceiver);
			} catch (Exception e) {
			}
			// Runs even when aborting or unregistering failed, because those errors are swallowed.
			this.fragment.checkWatchCode(imsi);
		}
	}

}
