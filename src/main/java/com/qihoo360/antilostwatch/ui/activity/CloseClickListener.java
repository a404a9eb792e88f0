/*
 * Close button of the SOS dialog. It stops the alert first. If the stored SOS dialog flag is off,
 * the activity's time check decides when to finish; if the flag is on, the dialog finishes at
 * once.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.manager.SettingsStore;

class CloseClickListener implements View.OnClickListener {

	final SosDialogActivity activity;
	final String phoneNumber;
	
	CloseClickListener (SosDialogActivity activity, String phoneNumber) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}
	
	@Override
	public void onClick(View v) {
		// This runs before either exit path, so whatever stopAll halts is stopped no matter how
		// the dialog closes.
		activity.stopAll();
		SettingsStore settings = SettingsStore.getInstance(activity.activityContext);
		if (!settings.isSosDialogFlag()) {
			activity.checkTimeAndFinish(activity.uid, phoneNumber);
		} else {
			activity.finish();
		}
		
	}
}
