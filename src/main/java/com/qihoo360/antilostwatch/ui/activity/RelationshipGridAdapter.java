/*
 * Adapter for the relationship grid, in which each cell shows a RelationshipItem as an icon and a
 * label, both taken from resource ids.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

import java.util.List;

class RelationshipGridAdapter extends BaseAdapter {

    private final int columnCount;
    private List items;
    final UserRelationshipActivity activity;

    public RelationshipGridAdapter(UserRelationshipActivity activity, final List items) {
        this.activity = activity;
        columnCount = 4;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(final int i) {
        // Positions past the end of the list give null instead of throwing.
        if (items == null || items.size() <= i) {
            return null;
        }

        return items.get(i);
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        // A new cell layout is inflated on every call; the view passed in is not reused.
        view = LayoutInflater.from(activity.activity).inflate(R.layout.layout_relationship_grid_view_item, null);
        ImageView iconView = (ImageView) view.findViewById(R.id.item_icon);
        TextView textView = (TextView) view.findViewById(R.id.item_text);

        // The list must hold RelationshipItem objects, or this cast fails.
        RelationshipItem item = (RelationshipItem) items.get(i);
        iconView.setImageResource(item.iconRes);
        textView.setText(item.labelRes);
        return view;
    }

}
