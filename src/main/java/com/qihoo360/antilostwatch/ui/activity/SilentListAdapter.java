/*
 * Feeds the silent-time activity's silentList to a list view, one row per entry. The list is read
 * live on every call, so after changing it, callers must notify the adapter. Each row shows a time
 * range as its title and the formatted weekdays as its summary. The arrow is visible only when the
 * current user is an admin.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.TimeFormatter;
import com.qihoo360.antilostwatch.protocol.SilentItem;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;

class SilentListAdapter extends BaseAdapter {
	
	final SilentTimeActivity activity;

	SilentListAdapter (SilentTimeActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Casts the raw element, so any element that is not a SilentItem throws a ClassCastException.
	 */
	public SilentItem getSilentTime(int position) {
		return (SilentItem) activity.silentList.get(position);
	}

	@Override
	public int getCount() {
		return activity.silentList.size();
	}

	@Override
	public Object getItem(int position) {
		return getSilentTime(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SilentTimeViewHolder holder = null;
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view. Its holder is stored as
			// the view's tag, so later recycling skips the view lookups.
			convertView = activity.layoutInflater.inflate(R.layout.list_item_silent_time, null);
			holder = new SilentTimeViewHolder(activity);
			holder.itemView = (SettingItemView) convertView.findViewById(R.id.item_view);
			holder.lineView = convertView.findViewById(R.id.item_line);
			convertView.setTag(holder);
		} else {
			holder = (SilentTimeViewHolder) convertView.getTag();
		}
		
		// Hides the divider on the last row. With 3 entries, position 2 hides it and positions 0
		// and 1 show it.
		if (position >= activity.silentList.size() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		
		SilentItem alert = (SilentItem) activity.silentList.get(position);
		// For a null entry, the row keeps the title, summary and arrow it had before.
		if (alert != null) {
			int start = alert.getInt("start_time");
			int end = alert.getInt("end_time");
			String timeFormat = "";
			//starttime>endtime 为  今日start-次日end
			if(end>start){
				timeFormat = activity.getString(R.string.ring_silent_time_format, 
						TimeFormatter.formatDuration(start), 
						TimeFormatter.formatDuration(end));
			}else{
				timeFormat = activity.getString(R.string.ring_silent_time_format_2, 
						TimeFormatter.formatDuration(start), 
						TimeFormatter.formatDuration(end));
			}
			
			holder.itemView.setTitle(timeFormat);
			String week = alert.getText("weekday");
			week = TimeFormatter.formatWeekMask(week);
			holder.itemView.setSummary(week);
			// The arrow is set to INVISIBLE rather than GONE for anyone who is not an admin,
			// including when there is no current user.
			if(activity.currentUser != null && activity.currentUser.isAdmin()){
				holder.itemView.setArrowVisable(View.VISIBLE);	
			}
			else{
				holder.itemView.setArrowVisable(View.INVISIBLE);
			}
		
		}
		return convertView;
		
	}
	
}
