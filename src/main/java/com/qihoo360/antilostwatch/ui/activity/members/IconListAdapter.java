/*
 * Feeds the icon activity's iconItems list to rows of list_item_watch_contact_icon. Each row shows
 * its entry's drawable, its label, and a radio image reflecting the checked flag. The list is read
 * on every call rather than copied, and taps are handled separately by IconItemClickListener.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

class IconListAdapter extends BaseAdapter {
    final WatchContactIconActivity activity;

    IconListAdapter(WatchContactIconActivity activity) {
        this.activity = activity;
    }

    public IconItem getIconItem(int position) {
        return (IconItem) activity.iconItems.get(position);
    }

    @Override
    public int getCount() {
        return activity.iconItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getIconItem(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0; items are found by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder viewHolder = null;
        // Row views are looked up once per inflated row and cached in an IconViewHolder kept as
        // the row's tag.
        if (null == convertView) {
            convertView = activity.layoutInflater.inflate(R.layout.list_item_watch_contact_icon, null);
            viewHolder = new IconViewHolder(activity);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.label = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.state = (ImageView) convertView.findViewById(R.id.item_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (IconViewHolder) convertView.getTag();
        }
        IconItem data = (IconItem) activity.iconItems.get(position);
        // A null entry leaves the row's views as they were before.
        if (null != data) {
            viewHolder.icon.setImageResource(data.iconRes);
            viewHolder.label.setText(data.label);
            // Both branches set the image, so a recycled row never keeps another row's checked
            // state.
            if (data.checked) {
                viewHolder.state.setImageResource(R.drawable.ic_radiobutton_checked);
            } else {
                viewHolder.state.setImageResource(R.drawable.ic_radiobutton_normal);
            }
        }
        return convertView;
    }
}
