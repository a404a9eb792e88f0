package com.qihoo360.antilostwatch.ui.view;

public interface OnCalendarItemClickListener {
	
	/**
	 * Return true to accept newValue; the caller then shifts its remembered items.
	 */
	boolean onSelect(CalendarItem oldValue, CalendarItem newValue);
}
