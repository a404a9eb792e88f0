/*
 * Cancel button of the weekday picker dialog. It only dismisses the dialog, so the activity's
 * stored week mask stays unchanged.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class CancelWeekListener implements View.OnClickListener {

		final SilentTimeEditActivity activity;
		final CustomDialog dialog;

		CancelWeekListener (SilentTimeEditActivity activity, CustomDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			// Nothing is written back, so days toggled in the picker are dropped.
			dialog.dismiss();
		}
		
}
