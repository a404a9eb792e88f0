/*
 * Confirm button of the weekday picker. When at least one day is selected, it closes the dialog
 * and turns the selection into a week-mask string. The activity is updated only when that string
 * is new.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.manager.TimeFormatter;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.WeekSelectorView;

class OkWeekListener implements View.OnClickListener {

		final SilentTimeEditActivity activity;
		final WeekSelectorView weekSelector;
		final CustomDialog dialog;
		
		OkWeekListener (SilentTimeEditActivity activity, WeekSelectorView weekSelector, CustomDialog dialog) {
			this.activity = activity;
			this.weekSelector = weekSelector;
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			
			// A selection of 0 (no days) leaves the dialog open and stores nothing, so this path
			// never saves a rule with no day.
			if ( weekSelector.getValidity() != 0x0) {
				dialog.dismiss();
				String weekMask = TimeFormatter.toWeekMask( weekSelector.getValidity());
				// Comparing against the stored string skips the update and redraw when the same
				// days are confirmed again.
				if ( !weekMask.equals(activity.weekDay)) {
					activity.weekDay = weekMask;
					activity.updateViews();
				}
			}
		}
		
}
