/*
 * Adapter that draws a calendar list view from the view's items list. Each entry is cast to an
 * array of calendar items and shown as one week row. getView builds a new week view for every
 * position and never reuses convertView.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

class CalendarListAdapter extends BaseAdapter {
	
	final CalendarListView listView;

	@Override
	public int getCount() {
		// A null items list counts as empty, so getView is not asked for rows.
		return this.listView.items == null ? 0 : this.listView.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listView.items == null ? null : this.listView.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row height is 50 dp in pixels, e.g. 100 px at density 2.0.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (50.0F * this.listView.density));

		CalendarWeekView view = new CalendarWeekView(this.listView.context);
		view.setBaselineAligned(false);
		view.setLayoutParams(params);
		view.setItems((CalendarItem[]) this.listView.items.get(position), this.listView.itemClickHandler);

		return view;
	}

	CalendarListAdapter(CalendarListView listView) {
		this.listView = listView;
	}
}
