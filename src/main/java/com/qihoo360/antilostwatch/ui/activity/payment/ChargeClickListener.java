/*
 * Handles the charge button tap by building an empty ChargeOrderRequest, letting PaymentFragment
 * fill it, and sending it through startChargeRequest only when filling succeeds.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.payment.order.ChargeOrderRequest;

import org.json.JSONException;

class ChargeClickListener
	implements View.OnClickListener {
	final PaymentFragment fragment;
	
	ChargeClickListener(PaymentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		ChargeOrderRequest chargeRequest = new ChargeOrderRequest();
		try {
			// When fillChargeParams returns false, nothing is sent and the choose-device tip is
			// shown. A JSONException while filling shows pay_failed instead.
			boolean canRequest = fragment.fillChargeParams(chargeRequest);
			if (canRequest) {
				fragment.startChargeRequest(chargeRequest);
			} else {
				ToastUtil.showToastById(fragment.getActivity(), R.string.choose_charge_device_tip);
			}
		} catch (JSONException e) {
			ToastUtil.showToastById(fragment.getActivity(), R.string.pay_failed);
		}
	}
}
