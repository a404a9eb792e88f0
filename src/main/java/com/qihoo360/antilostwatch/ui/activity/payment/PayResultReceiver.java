/*
 * Receives the pay app's result broadcast for one order token. A pay_state of 100 sets
 * payCompleted and shows the success dialog. A value of 200 shows a pay-failed toast. Any other
 * value shows a system error toast, including a missing key, which getInt reads as 0.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class PayResultReceiver
	extends BroadcastReceiver {
	final QihooPayBaseActivity activity;
	
	PayResultReceiver(QihooPayBaseActivity a) {
		activity = a;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		int payResult = bundle.getInt("pay_state");
		if (payResult == 100) {
			activity.payCompleted = true;
			activity.showPaySuccessDialog();
		} else if(payResult == 200){
			ToastUtil.showToastById(activity.getActivity(), R.string.pay_failed);
		} else {
			ToastUtil.showToastById(activity.getActivity(), R.string.system_err_tip_text);
		}
	}
}
