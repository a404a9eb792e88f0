/*
 * List adapter that reads rows straight from AlarmClockActivity's alarms list and keeps no copy,
 * so its count and rows follow whatever that list holds when the ListView asks. Each row is
 * inflated once and its child views are cached in an AlarmViewHolder stored in the view's tag.
 * Each bind fills in the name, the formatted time and the weekday text, and sets an on/off switch
 * whose taps go to AlarmSwitchClickListener.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.protocol.AlarmItem;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.TimeFormatter;

class AlarmAdapter extends BaseAdapter {

    AlarmAdapter(AlarmClockActivity activity) {
        this.activity = activity;
    }

    /**
     * Casts the raw list element, so a position outside the list throws IndexOutOfBoundsException
     * and an element that isn't an AlarmItem throws ClassCastException.
     */
    public AlarmItem getAlarmItem(int position) {
        return (AlarmItem)activity.alarms.get(position);
    }

    @Override
    public int getCount() {
        return activity.alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return getAlarmItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the item listeners work from position rather than id.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AlarmViewHolder holder;
        // When there is no recycled view, the row is inflated and its five child views are looked
        // up once; the holder goes into the tag so later binds of this view skip findViewById.
        if (view == null) {
            view = activity.layoutInflater.inflate(R.layout.list_item_alarm_clock, null);
            holder = new AlarmViewHolder(activity);
            holder.nameView = (TextView)view.findViewById(R.id.name_view);
            holder.timeView = (TextView)view.findViewById(R.id.time_view);
            holder.weekView = (TextView)view.findViewById(R.id.week_view);
            holder.switchView = (ImageView)view.findViewById(R.id.switch_view);
            holder.lineView = view.findViewById(R.id.item_line);
            view.setTag(holder);
        } else {
            holder = (AlarmViewHolder)view.getTag();
        }

        // The separator is hidden (8 is View.GONE) on the last row and shown (0 is View.VISIBLE)
        // on every other row. For example, with 3 alarms only position 2 hides it.
        if (position >= activity.alarms.size() - 1)
            holder.lineView.setVisibility(8);
        else
            holder.lineView.setVisibility(0);

        AlarmItem item = (AlarmItem)activity.alarms.get(position);
        // A null element leaves the recycled row's previous texts and switch state unchanged.
        if (item != null) {
            String name = item.getString("alarm_name");
            // When the item has no alarm_time, 480 is used before formatting.
            String time = TimeFormatter.formatDuration(item.optInt("alarm_time", 480));
            String week = TimeFormatter.formatWeekMask(item.getString("weekday"));
            // A null or empty weekday text falls back to the "no week set" string resource.
            if (week == null || week.length() == 0)
                week = activity.activity.getString(R.string.alarm_clock_setting_week_null);
            int isOpen = item.optInt("is_online", 0);
            holder.nameView.setText(name);
            holder.timeView.setText(time);
            holder.weekView.setText(week);
            // The switch is selected only when is_online is exactly 1; a missing key counts as 0.
            holder.switchView.setSelected(isOpen == 1);
            // The tag is rewritten on every bind because a recycled row may now show a different
            // position, and AlarmSwitchClickListener reads it back.
            holder.switchView.setTag(Integer.valueOf(position));
            holder.switchView.setOnClickListener(new AlarmSwitchClickListener(this));
        }
        return view;
    }

    final AlarmClockActivity activity;
}
