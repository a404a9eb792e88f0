/*
 * Opens the phone dialer prefilled with the insurance number from resources; ACTION_DIAL only
 * fills in the number and places no call.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;

class DialClickListener implements View.OnClickListener {

	final InsuranceQueryActivity activity;

	DialClickListener(InsuranceQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			String number = activity.getString(R.string.insurance_num);
			Uri uri = Uri.parse("tel:" + number);
			Intent intent = new Intent(android.content.Intent.ACTION_DIAL, uri);
			// NEW_TASK lets the dialer start in its own task, and any exception, such as no app
			// handling ACTION_DIAL, is caught and only logged.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
