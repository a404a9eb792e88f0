/*
 * Cancel button of the silent-time picker dialog. It only dismisses the dialog, so the activity's
 * start and end times stay as they were.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class CancelTimeListener implements View.OnClickListener {

		final SilentTimeEditActivity activity;
		final CustomDialog dialog;

		CancelTimeListener (SilentTimeEditActivity activity, CustomDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			// Nothing is written back, so any time turned on the wheel is dropped.
			dialog.dismiss();
		}
		
}
