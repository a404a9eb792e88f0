/*
 * Reacts to an SMS code request for telNum. On success it starts a 120 s countdown and records the
 * send time in the application's data cache under the number. Error 1401 resumes the countdown
 * from that recorded time, and other errors are reported.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.SystemClock;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.net.SmsCodeCallback;

import java.util.HashMap;

class SendSmsCodeCallback implements SmsCodeCallback {
	final RegistActivity activity;
	final String telNum;
	
	SendSmsCodeCallback(RegistActivity a, String t) {
		activity = a;
		telNum = t;
	}
	
	@Override
	public void onSuccess() {
		activity.startCountdown(120);
		HashMap<String, Object> map = ((WatchApplication) activity.getApplication()).getDataCache();
		map.put(telNum, SystemClock.elapsedRealtime());
	}
	
	@Override
	public void onError(int errorCode, String errorMessage) {
		if (errorCode < 0) {
			ErrorHelper.showError(activity.activity, errorCode);
		} else if (errorCode == 1401) {
			HashMap<String, Object> map = ((WatchApplication) activity.getApplication()).getDataCache();
			
			Long timestamp = (Long) map.get(telNum);
			long start = 0;
			if (timestamp != null) {
				start = timestamp.longValue();
			}
			
			// Example: a code sent 30 s ago gives 120 - 30 = 90 seconds left. With no record,
			// start is 0 and the whole elapsedRealtime counts, so gap drops to zero or below
			// unless the device booted under 120 s ago.
			long gap = 120 - (int) ((SystemClock.elapsedRealtime() - start) / 1000);
			// A gap above 120 means the recorded time is later than now.
			if (gap <= 0 || gap > 120) {
				// 如果恢复的倒计时不合法，就重新计时
				map.put(telNum, SystemClock.elapsedRealtime());
				gap = 120;
			}
			
			activity.startCountdown((int) gap);
		} else {
			if (errorMessage == null) {
				ErrorHelper.showError(activity.activity, -2);
			} else {
				// Three codes (1353, 1402, 1403) get dedicated strings. Other codes show the
				// server's message, or ErrorHelper's -2 message when there is none.
				if (errorCode == 1353) {
					ToastUtil.showToastById(activity.activity, R.string.regest_send_smscode_error_1353);
				} else if (errorCode == 1402) {
					ToastUtil.showToastById(activity.activity, R.string.regest_send_smscode_error_1402);
				} else if (errorCode == 1403) {
					ToastUtil.showToastById(activity.activity, R.string.regest_send_smscode_error_1403);
				} else {
					ToastUtil.showToast(activity.activity, errorMessage);
				}
			}
		}
	}

}
