/*
 * When the dialog it is registered on is dismissed, asks the activity's shared input method
 * manager to hide the soft keyboard from the window holding the given view.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.content.DialogInterface;
import android.view.View;

class HideKeyboardOnDismissListener implements DialogInterface.OnDismissListener {
	final InsuranceAntilostOpenAcitivty activity;
	final View view;
	
    HideKeyboardOnDismissListener(InsuranceAntilostOpenAcitivty activity, View view) {
		this.activity = activity;
		this.view = view;
	}
    
	@Override
	public void onDismiss(DialogInterface dialog) {
        // The view only supplies a window token, so it must still be attached to a window for the
        // hide request to target anything.
        activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
