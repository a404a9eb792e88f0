/*
 * Runnable that reports a failed safe-zone request. It closes the activity's loading dialog,
 * builds an ErrorInfo for the code, swaps in a safe-zone message for three codes and hands the
 * result to ErrorHelper.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ErrorInfo;

class SafeZoneErrorTask implements Runnable {
	final SafeZoneActivity activity;
	final int errorCode;

	SafeZoneErrorTask(SafeZoneActivity activity, int errorCode) {
		this.activity = activity;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {

		activity.dismissDialog(activity.loadingDialog);

		ErrorInfo errorInfo = ErrorHelper.createError(activity.activity,
				errorCode);
		// Codes other than 0x05, 0x06 and 0x99 keep the message that createError produced.
		if (errorCode == 0x05) {
			errorInfo.message = activity.activity
					.getString(R.string.error_safe_zone_duplicate);
		} else if (errorCode == 0x06) {
			errorInfo.message = activity.activity
					.getString(R.string.error_safe_zone_too_more);
		} else if (errorCode == 0x99) {
			// The 0x99 message takes pendingLabel as its format argument.
			errorInfo.message = activity.activity.getString(
					R.string.error_code_153, activity.pendingLabel);
		}
		ErrorHelper.handleError(activity.activity, errorInfo);
	}

}
