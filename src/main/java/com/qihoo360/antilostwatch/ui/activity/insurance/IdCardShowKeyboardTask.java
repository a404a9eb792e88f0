/*
 * Runnable that shows the soft keyboard for idCardInput through the activity's shared
 * InputMethodManager, with no flags.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

class IdCardShowKeyboardTask implements Runnable {
	final InsuranceCallbackIdCardActivity activity;

	IdCardShowKeyboardTask(InsuranceCallbackIdCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
	    activity.inputMethodManager.showSoftInput(activity.idCardInput, 0);
	}
}
