/*
 * Runnable that hides the soft keyboard for the window holding idCardInput, through the activity's
 * shared InputMethodManager with no flags.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

class IdCardHideKeyboardTask implements Runnable {
	final InsuranceCallbackIdCardActivity activity;

	IdCardHideKeyboardTask(InsuranceCallbackIdCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
	    activity.inputMethodManager.hideSoftInputFromWindow(
	    		activity.idCardInput.getWindowToken(), 0);
	}
}
