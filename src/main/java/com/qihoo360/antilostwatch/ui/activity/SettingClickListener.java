/*
 * Routes clicks on the silent-time edit screen by comparing the clicked view by identity. The
 * start and end items open the time picker with type 0 or 1 and the current value. The weekday
 * item opens the week picker with the parsed mask, and the submit button saves.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.manager.TimeFormatter;

class SettingClickListener implements View.OnClickListener {

		final SilentTimeEditActivity activity;
		
		SettingClickListener (SilentTimeEditActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			// A view that is not one of these four does nothing.
			if (v == activity.startTimeItem) {
				activity.showTimePicker(0, activity.startTime);
			} else if (v == activity.endTimeItem) {
				activity.showTimePicker(1, activity.endTime);
			} else if (v == activity.weekDayItem) {
				activity.showWeekPicker(TimeFormatter.parseWeekMask(activity.weekDay));
			} else if (v == activity.submitButton) {
				activity.submitSilence();
			}
		}
		
}
