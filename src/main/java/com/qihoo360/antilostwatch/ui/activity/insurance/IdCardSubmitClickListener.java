/*
 * Click listener that calls submitIdCard on the activity for each click, with no checks of its
 * own.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

class IdCardSubmitClickListener implements View.OnClickListener {
	final InsuranceCallbackIdCardActivity activity;

	IdCardSubmitClickListener(InsuranceCallbackIdCardActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		activity.submitIdCard();
	}
}
