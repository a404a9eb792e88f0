/*
 * Confirm button of the silent-time picker. It reads the wheel value and stores it as the start
 * time (type 0) or the end time (any other type), but only if start stays strictly before end. It
 * then refreshes the views and closes the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.WheelTimePickerView;

class OkTimeListener implements View.OnClickListener {

		final SilentTimeEditActivity activity;
		final WheelTimePickerView timePicker;
		final CustomDialog dialog;
		final int type;
		
		OkTimeListener (SilentTimeEditActivity activity, WheelTimePickerView timePicker, int type, CustomDialog dialog) {
			this.activity = activity;
			this.timePicker = timePicker;
			this.type = type;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			int time = timePicker.getTimeByMinute();
			if (type == 0) {
				// 开始时间
				
				if (time >= activity.endTime) {
					// Equal values are rejected as well. For example, with an end of 600, picking
					// 600 fails and 599 is accepted. On rejection the dialog stays open.
					ToastUtil.showToastById(activity.activity, R.string.ring_silent_time_time_error_start);
					return ;
				}
				activity.startTime = time;
			} else {
				
				if (time <= activity.startTime) {
					// This mirrors the start-time check: the new end must be strictly greater than
					// the current start, otherwise it is rejected.
					ToastUtil.showToastById(activity.activity, R.string.ring_silent_time_time_error_end);
					return ;
				}
				activity.endTime = time;
			}
			// Reached only when the value was accepted, so a rejected pick never changes the views
			// or closes the dialog.
			activity.updateViews();
			dialog.dismiss();
		}
		
}
