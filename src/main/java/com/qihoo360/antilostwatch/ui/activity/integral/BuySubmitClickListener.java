/*
 * Validates the delivery form on the purchase screen and, if it passes, hides the keyboard and
 * opens the order confirmation dialog; otherwise it shows a toast for the first failed check.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.text.TextUtils;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class BuySubmitClickListener implements View.OnClickListener {
    final IntegralBuyActivity activity;

	BuySubmitClickListener(IntegralBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// All four fields are trimmed, so input of only spaces counts as empty.
		String traderName = activity.traderNameView.getText().toString().trim();
		String traderTel = activity.traderPhoneView.getText().toString().trim();
		String postcode = activity.postcodeView.getText().toString().trim();
		String address = activity.addressView.getText().toString().trim();
		
		// Checks run in order and only the first failure is reported; for example, an empty
		// address with a 5-digit phone shows the empty-input toast, not the phone one.
		if (TextUtils.isEmpty(traderName) || TextUtils.isEmpty(traderTel) || TextUtils.isEmpty(postcode) || TextUtils.isEmpty(address)) {
			ToastUtil.showToastById(activity.hostActivity, R.string.integral_buy_error_input_null);
		} else if (traderTel.length()<7) {
			ToastUtil.showToastById(activity.hostActivity, R.string.integral_buy_error_input_tel);
		} else if (postcode.length()<6) {
			ToastUtil.showToastById(activity.hostActivity, R.string.integral_buy_error_input_postcode);
		} else if (address.length()<4) {
			ToastUtil.showToastById(activity.hostActivity, R.string.integral_buy_error_input_address);
		} else {
			activity.hideKeyboard();
			activity.showConfirmDialog();
		}
	}
}
