/*
 * Click handler for calendar item views that asks the list's item-click listener to accept the
 * clicked item. On acceptance it moves otherItem into pendingItem and stores the new item as
 * otherItem. Any exception, such as a failed cast, is printed and ignored.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

class ListItemClickListener implements View.OnClickListener {
	
	final CalendarListView listView;

	@Override
	public void onClick(View view) {
		if (this.listView.itemClickListener != null) {
			try {
				CalendarItem calendarItem = ((CalendarItemView) view).getCalendarItem();
				if (this.listView.itemClickListener.onSelect(this.listView.pendingItem, calendarItem)) {
					this.listView.pendingItem = this.listView.otherItem;
					this.listView.otherItem = calendarItem;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	ListItemClickListener(CalendarListView listView) {
		this.listView = listView;
	}
}
