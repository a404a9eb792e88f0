/*
 * Stops the SOS alert when the phone starts ringing or a call goes off-hook. The idle state
 * changes nothing, so the alert does not restart after the call ends.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class SosPhoneStateListener extends PhoneStateListener {
		final SosDialogActivity activity;

		SosPhoneStateListener (SosDialogActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				//响铃:来电话的时候，处于响铃状态
				activity.stopAll();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				//通话状态:接通电话后，手机处于通话的状态
				activity.stopAll();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				//空闲状态:手机没呼入也没有呼出,手机处于空闲状态
				break;

			}
			// The base class gets the event after the alert is stopped.
			super.onCallStateChanged(state, incomingNumber);
		}
	};
