/*
 * Backs the POI list with PoiEntry rows and tracks the chosen place through each entry's selected
 * flag rather than a stored index. The row click listener calls clearSelection, marks one entry
 * and refreshes, and the confirm button reads getSelectedItem. getView reuses row views through a
 * PoiViewHolder kept in the view's tag and shows a checked box only on selected rows.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PoiListAdapter extends BaseAdapter {
	private ArrayList items = new ArrayList();
	private LayoutInflater inflater = null;

	public PoiListAdapter(final Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Does not refresh the list; callers call notifyDataSetChanged after marking the new
	 * selection.
	 */
	public void clearSelection() {
		Iterator iterator = this.items.iterator();
		while (iterator.hasNext()) {
			final PoiEntry entry = (PoiEntry) iterator.next();
			entry.setSelected(false);
		}
	}

	/**
	 * Null or empty data leaves the list empty. Entries are shared rather than copied, so flags
	 * set on them show here.
	 */
	public void setData(final List data) {
		this.items.clear();
		if ((data != null) && (data.size() > 0))
			this.items.addAll(data);
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the first selected entry in list order; with none selected it falls back to the
	 * first row, which requires a non-empty list.
	 */
	public PoiEntry getSelectedItem() {
		Iterator iterator = this.items.iterator();
		while (iterator.hasNext()) {
			final PoiEntry entry = (PoiEntry) iterator.next();
			if (entry.isSelected())
				return entry;
		}

		return (PoiEntry) this.items.get(0);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new PoiViewHolder();
			convertView = this.inflater.inflate(
					R.layout.layout_kid_poi_list_item, null);
			viewHolder.poiView = (TextView) convertView.findViewById(R.id.poi);
			viewHolder.addressView = (TextView) convertView
					.findViewById(R.id.address);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check_box);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (PoiViewHolder) convertView.getTag();
		PoiEntry mEntry = (PoiEntry) this.items.get(position);
		if (mEntry.isSelected()) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setChecked(true);
		} else {
			// INVISIBLE keeps the checkbox's space in the layout, unlike GONE.
			viewHolder.checkBox.setVisibility(View.INVISIBLE);
			viewHolder.checkBox.setChecked(false);
		}
		viewHolder.poiView.setText(mEntry.getTitle());
		viewHolder.addressView.setText(mEntry.getDisplayAddress());
		return convertView;
	}

}
