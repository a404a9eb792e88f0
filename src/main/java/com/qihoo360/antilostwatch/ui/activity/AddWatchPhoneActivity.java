/*
 * Hosts AddWatchPhoneFragment with a back button listener. Closing goes through finishActivity,
 * which does nothing while the activity is already finishing. It applies the down or right exit
 * animation only when isnoticed is false.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.qihoo360.antilostwatch.elder.R;

public class AddWatchPhoneActivity extends ScrollerBaseUIActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.addwatch_title_settings_watch);

		registerReceiver();

		unregisterReceiver();
	}

	private void unregisterReceiver() {
		AddWatchPhoneFragment fragment = new AddWatchPhoneFragment();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.layout_mainview, fragment, AddWatchPhoneFragment.class.getName());
		transaction.commit();
	}

	public void registerReceiver() {
		addBackButton(new AddWatchPhoneBackListener(this));
	}

	/**
	 * 关闭Activity
	 */
	public void finishActivity(boolean isnoticed) {
		// Guards against a second finish and a second transition override.
		if (isFinishing()) {
			return;
		}

		finish();
		// The back key passes false, so it always animates; passing true finishes with the default
		// transition.
		if (!isnoticed) {
			if (upDown) {
				overridePendingTransition(0, R.anim.push_down);
			} else {
				overridePendingTransition(0, R.anim.push_right);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finishActivity(false);
	}
}
