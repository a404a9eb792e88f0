/*
 * Cancel button of a system-settings confirmation dialog. It only dismisses the dialog, so nothing
 * is cleared.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class SystemSettingCancelListener implements View.OnClickListener {
		
		final SystemSettingActivity activity;
		final CustomDialog dialog;

		SystemSettingCancelListener (SystemSettingActivity activity, CustomDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
		
	}
