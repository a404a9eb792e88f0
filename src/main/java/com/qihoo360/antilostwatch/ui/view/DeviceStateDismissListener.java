/*
 * Dismiss handler that hides the soft keyboard through the device view's input method manager,
 * using the edit text's application window token.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.DialogInterface;
import android.widget.EditText;

class DeviceStateDismissListener implements DialogInterface.OnDismissListener {
	
	final DeviceStateInfoView deviceView;
	
	final EditText editText;

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.deviceView.inputMethodManager.hideSoftInputFromWindow(this.editText.getApplicationWindowToken(), 0);
	}
	
	DeviceStateDismissListener(DeviceStateInfoView deviceView, EditText editText) {
		this.deviceView = deviceView;
		this.editText = editText;
	}
}
