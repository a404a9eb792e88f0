package com.qihoo360.antilostwatch.ui.activity;

import android.os.Bundle;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.net.LoginResult;

/**
 * Opened from the pattern lock's "forgot": resets the account password of the number last signed
 * in with by SMS, as FindPasswordActivity does. Once the password is reset the forgotten pattern
 * lock is turned off.
 */
public class FindPasswordMobileActivity extends FindPasswordActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pattern lock passes no number.
		if (getIntent().getStringExtra("telNum") == null) {
			// The number must be in the intent before super.onCreate, which reads "telNum".
			getIntent().putExtra("telNum", WatchApplication.getPreferences().getTelNum());
		}
		super.onCreate(savedInstanceState);
		// Coming back from reading the SMS must not open the forgotten lock again.
		checkPassword = false;
	}

	@Override
	void handleResetResult(LoginResult result) {
		// The lock and its stored pattern are cleared before the parent handles the result.
		getSettings().setAppLock(false);
		getSettings().clearAppPassword();
		// The failed-attempt count starts again from zero for any new pattern.
		getSettings().setAppPasswordErrorCount(0);
		super.handleResetResult(result);
	}
}
