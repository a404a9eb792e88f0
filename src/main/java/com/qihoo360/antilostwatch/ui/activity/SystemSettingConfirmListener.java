/*
 * Confirm button of the system-settings dialog. It dismisses the dialog first and then calls the
 * settings activity's clearCache.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class SystemSettingConfirmListener implements View.OnClickListener {
		
		final SystemSettingActivity activity;
		final CustomDialog dialog;
		
		SystemSettingConfirmListener (SystemSettingActivity activity, CustomDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			activity.clearCache();
		}
		
	}
