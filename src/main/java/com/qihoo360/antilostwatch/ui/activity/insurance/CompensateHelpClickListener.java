/*
 * Click listener that calls the help activity's openWeixin on every click, with no checks.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

class CompensateHelpClickListener implements View.OnClickListener {
	final InsuranceCompensateHelpAcitivity activity;

	CompensateHelpClickListener(InsuranceCompensateHelpAcitivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		activity.openWeixin();
	}
}
