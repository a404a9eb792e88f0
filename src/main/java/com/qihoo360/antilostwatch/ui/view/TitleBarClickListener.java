/*
 * Click handler for the title bar that opens the calendar dropdown when the title view is expanded
 * and has a popup. When the view is not expanded it shows an error toast instead.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

import java.util.Calendar;

class TitleBarClickListener implements View.OnClickListener {
	
	final CalendarTitleView titleView;

	@Override
	public void onClick(View view) {
		if ((titleView.expanded) && (titleView.popup != null)) {
			Calendar currentDate = Calendar.getInstance();
			Calendar minDate = Calendar.getInstance();
			// Calendar months start at 0, and set keeps the current time of day; a device clock
			// before this minimum is reported as a time error.
			minDate.set(2013, 6, 1);
			if (currentDate.getTimeInMillis() < minDate.getTimeInMillis()) {
				ToastUtil.showToastById(this.titleView.context, R.string.system_time_error);
				return;
			}
			if (!this.titleView.popup.isShowing()) {
				// The list is refreshed and currDay selected before showing; the up arrow set here
				// is reset by the popup's dismiss listener.
				this.titleView.calendarView.refreshList();
				this.titleView.calendarView.setSelected(this.titleView.currDay);
				this.titleView.popup.setAnimationStyle(R.style.Animation_dropdown_Calendar);
				this.titleView.stateIcon.setImageResource(R.drawable.titlebar_arrow_up);
				this.titleView.popup.showAsDropDown(view, 0, 1);
				this.titleView.updateTitle();
			}
		} else if (!titleView.expanded) {
			ToastUtil.showToastById(this.titleView.context, R.string.single_screen_mode_switch_on_error);
		}
	}
	
	TitleBarClickListener(CalendarTitleView titleView) {
		this.titleView = titleView;
	}
}
