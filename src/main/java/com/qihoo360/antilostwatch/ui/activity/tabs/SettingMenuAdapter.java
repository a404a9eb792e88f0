/*
 * Draws the fragment's menuItems as a three-column grid of icon-and-title cells. Each cell shows
 * divider lines, and the position decides which ones, so no divider appears after the last column
 * or below the last row.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

/**
 * Tab setting 中的 Adapter
 */
class SettingMenuAdapter extends BaseAdapter {

    final TabSettingFragment fragment;

    SettingMenuAdapter(TabSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty grid.
        return fragment.menuItems == null ? 0 : fragment.menuItems.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns null for a missing list or an index past the end instead of throwing, unlike
        // getView, which indexes the list directly.
        return fragment.menuItems == null || fragment.menuItems.size() <= pos ? null : fragment.menuItems.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // A new cell is inflated on every call and the recycled view is ignored, so the layout
        // always starts fresh.
        View v = LayoutInflater.from(fragment.activity).inflate(R.layout.layout_setting_grid_view_item, null);
        TextView item = (TextView) v.findViewById(R.id.item_view);
        TextView right_line = (TextView) v.findViewById(R.id.item_right_line);
        TextView bottom_line = (TextView) v.findViewById(R.id.item_bottom_line);
        TabMenuItem it = (TabMenuItem) fragment.menuItems.get(pos);
        item.setCompoundDrawablesWithIntrinsicBounds(null, fragment.activity.getResources().getDrawable(it.iconRes),
                null, null);
        item.setText(it.title);
        int total = getCount();
        // With three columns, pos % 3 == 2 is the last column, whose right divider is hidden; for
        // example pos 5 hides it and pos 4 shows it.
        if (pos % 3 != 2) {
            right_line.setVisibility(View.VISIBLE);
        } else {
            right_line.setVisibility(View.INVISIBLE);
        }
        // The bottom divider shows only if a later row exists; with 7 items, pos 4 gives (1+1)*3 =
        // 6 < 7 and shows it, while pos 6 gives 9, which is not below 7, so it is hidden.
        if ((pos / 3 + 1) * 3 < total) {
            bottom_line.setVisibility(View.VISIBLE);
        } else {
            bottom_line.setVisibility(View.INVISIBLE);
        }
        return v;
    }
}
