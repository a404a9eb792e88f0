/*
 * Dispatches RegistActivity clicks by view identity to one of four actions: submit the form, flip
 * and apply passwordHidden, reload the captcha image, or request a new SMS code for telNum.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class RegistViewClickListener implements View.OnClickListener {
	final RegistActivity activity;
	
	RegistViewClickListener(RegistActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		if (v == activity.registButton) {
			activity.validateAndSubmit();
		} else if (v == activity.hidePasswordView) {
			activity.passwordHidden = !activity.passwordHidden;
			activity.togglePasswordVisibility(activity.passwordHidden);
		} else if (v == activity.verifyImageView) {
			activity.requestCaptcha();
		} else if (v == activity.resendSmsCodeView) {
			activity.requestSmsCode(activity.telNum, "2");
		}
	}

}
