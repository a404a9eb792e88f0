/*
 * Item-click handler for the calendar view that accepts a new item only when it is non-null and
 * not in the future. It marks that date selected in the list for the current page parity and
 * passes a Calendar for it to the view's listener. It returns true on acceptance so the caller can
 * record the item.
 */
package com.qihoo360.antilostwatch.ui.view;

import java.util.Calendar;

class CalendarViewItemClickListener implements OnCalendarItemClickListener {

	final CalendarView calendarView;

	@Override
	public boolean onSelect(CalendarItem oldItem, CalendarItem newItem) {
		boolean result = false;
		if (newItem != null) {
			Calendar currentDate = Calendar.getInstance();
			if (newItem.timeMillis <= currentDate.getTimeInMillis()) {
				if ((this.calendarView.page % 2 != 0) && (this.calendarView.oddList != null)) {
					this.calendarView.oddList.setSelectedDate(newItem.timeMillis, false);
				} else if ((this.calendarView.page % 2 == 0) && (this.calendarView.evenList != null)) {
					this.calendarView.evenList.setSelectedDate(newItem.timeMillis, false);
				}
				if (this.calendarView.listener != null) {
					// A new Calendar is set to the item's time; the earlier instance only served
					// as "now" in the comparison.
					currentDate = Calendar.getInstance();
					currentDate.setTimeInMillis(newItem.timeMillis);
					calendarView.listener.onDateSelected(currentDate);
				}
				result = true;
			}
		}
		return result;
	}

	CalendarViewItemClickListener(CalendarView calendarView) {
		this.calendarView = calendarView;
	}
}
