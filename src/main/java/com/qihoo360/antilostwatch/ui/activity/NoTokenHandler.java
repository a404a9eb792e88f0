/*
 * On any broadcast it receives, it logs the user out through the home activity and then opens the
 * login screen from it. The intent's action and extras are not read.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;

class NoTokenHandler extends BroadcastReceiver {

	final HomeActivity activity;

	NoTokenHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Log out and finish all activities before the login screen is started.
		CommonUtils.logout(activity.homeActivity);
		BaseUIActivity.finishAllActivities();
		Intent loginIntent = new Intent(activity.homeActivity,
				LoginMainActivity.class);
		activity.startActivity(loginIntent);
		// This is called after startActivity so the push_left enter animation applies to that
		// launch; 0 gives the closing screen no animation.
		activity.overridePendingTransition(R.anim.push_left, 0);
	}

}
