/*
 * When the watched dialog is dismissed, marks the purchase activity's result as RESULT_OK and
 * leaves the screen through back-press handling.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.app.Activity;
import android.content.DialogInterface;

class BuyDismissListener implements DialogInterface.OnDismissListener {
    final IntegralBuyActivity activity;

	BuyDismissListener(IntegralBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The result is set before leaving, so whoever started this screen for a result receives
		// OK.
		activity.setResult(Activity.RESULT_OK);
		activity.onBackPressed();
	}
}
