/*
 * OK button on the What's New screen. It records the current app version code as the last seen
 * version and saves the plan checkbox state. It then opens the login main screen with a slide-in
 * animation and finishes this activity.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.SettingsStore;

class WhatsNewOkClickListener implements View.OnClickListener {

	final WhatsNewActivity activity;

	WhatsNewOkClickListener(WhatsNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int currentVersionFlag = CommonUtils.getVersionCode(activity.activityContext);
		SettingsStore settingsStore = SettingsStore.getInstance(activity.activityContext);
		settingsStore.setLastVersion(currentVersionFlag);

		// A failure while saving the checkbox state is only logged, so the user still moves on to
		// the login screen.
		try {
			boolean switchState = activity.planCheck.isChecked();
			activity.watchSettings.setPlanIsAdd(Boolean.valueOf(switchState));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent exitIntent = new Intent(activity.activityContext, LoginMainActivity.class);
		activity.startActivity(exitIntent);
		activity.overridePendingTransition(R.anim.push_left, 0);
		activity.finish();
	}
}
