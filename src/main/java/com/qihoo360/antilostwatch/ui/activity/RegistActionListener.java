/*
 * Receives a RegistActivity load result. onEmpty moves on to HomeActivity and closes registration,
 * while onResult reports the error code; both dismiss the loading dialog first.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;

import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadListener;

class RegistActionListener implements LoadListener {
	final RegistActivity activity;
	
	RegistActionListener(RegistActivity a) {
		activity = a;
	}
	
	@Override
	public void onEmpty() {
		activity.dismissDialog(activity.loadingDialog);
		// All three input fields have their keyboard hidden before leaving, since the activity
		// finishes right after HomeActivity starts.
		activity.inputMethodManager.hideSoftInputFromWindow(activity.passwordEdit.getWindowToken(), 0);
		activity.inputMethodManager.hideSoftInputFromWindow(activity.smsCodeEdit.getWindowToken(), 0);
		activity.inputMethodManager.hideSoftInputFromWindow(activity.verifyCodeEdit.getWindowToken(), 0);
        Intent intent = new Intent(activity.activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
	}
	
	@Override
	public void onResult(int errorCode) {
		activity.dismissDialog(activity.loadingDialog);
		ErrorHelper.showError(activity.activity, errorCode);
	}
	
}
