/*
 * List adapter over the activity's current searchResults. It reads the list on each call, so a
 * replaced list shows after notifyDataSetChanged. Each row shows a result's title and snippet and
 * carries that SearchResult as its tag.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

class SearchResultAdapter extends BaseAdapter {
    final SetSafeZoneActivity activity;

    SearchResultAdapter(SetSafeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.searchResults == null ? 0 : activity.searchResults.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the result. To get the SearchResult, read the row's tag
        // or the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call inflates a new row.
        View view = activity.getLayoutInflater().inflate(R.layout.layout_safe_zone_search_address_list_item, null);
        ((TextView) view.findViewById(R.id.address)).setText(((SearchResult) activity.searchResults.get(position)).title);
        ((TextView) view.findViewById(R.id.snippet)).setText(((SearchResult) activity.searchResults.get(position)).snippet);
        view.setTag(activity.searchResults.get(position));
        return view;
    }
}
