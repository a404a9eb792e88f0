/*
 * Date handler for the title view's calendar popup. It closes the popup and selects the day only
 * when the target Calendar is not later than now, so future dates are ignored.
 */
package com.qihoo360.antilostwatch.ui.view;

import java.util.Calendar;

class CalendarViewClickListener implements OnCalendarSelectListener {

	final CalendarTitleView titleView;

	@Override
	public void onDateSelected(Object targetDate) {
		Object currentDate = Calendar.getInstance();
		if (((Calendar) currentDate).getTimeInMillis() >= ((Calendar) targetDate).getTimeInMillis()) {
			this.titleView.popup.dismiss();
			this.titleView.selectDay((Calendar) targetDate);
		}
	}

	CalendarViewClickListener(CalendarTitleView titleView) {
		this.titleView = titleView;
	}

}
