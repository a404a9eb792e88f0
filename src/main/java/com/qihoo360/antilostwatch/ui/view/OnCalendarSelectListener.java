package com.qihoo360.antilostwatch.ui.view;

public interface OnCalendarSelectListener {

	/**
	 * Callers in this package pass a Calendar and cast it back.
	 */
	void onDateSelected(Object obj);
	
}
