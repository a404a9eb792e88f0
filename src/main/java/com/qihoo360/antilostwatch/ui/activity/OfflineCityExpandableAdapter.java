/*
 * Feeds OfflineMapActivity's expandable city list. Group i is onlineCities[i], and its children
 * are the entries of the list stored at savedCities[i], so the two must stay index-aligned. Every
 * row is inflated fresh and convertView is never reused. Each row is tagged with its
 * OfflineCityItem and filled the same way. Children are indented, and groups with status 0 show an
 * expand or collapse hint instead.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;

import java.util.List;

class OfflineCityExpandableAdapter extends BaseExpandableListAdapter {
	final OfflineMapActivity activity;
	
	public OfflineCityExpandableAdapter(OfflineMapActivity a) {
		activity = a;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Each savedCities element is itself a list. This returns its childPosition entry uncast,
		// and getChildView casts the same entry to OfflineCityItem.
		return ((List) activity.savedCities.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their own group, so children in different groups share
		// ids.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = activity.getLayoutInflater().inflate(R.layout.layout_offline_city_list_item, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView size = (TextView) view.findViewById(R.id.size);
		TextView info = (TextView) view.findViewById(R.id.info);
		
		final OfflineCityItem city = (OfflineCityItem) ((List) activity.savedCities.get(groupPosition)).get(childPosition);
		
		// The tag carries the city, so code holding only the row view can get it back.
		view.setTag(city);
		// Tripling the left padding indents children under their group. For example, a 12px layout
		// padding becomes 36px.
		view.setPadding(view.getPaddingLeft() * 3, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
		
		title.setText(city.a);
		// Status c picks the info text, and -1 shows the free text in d. Any value outside these
		// seven leaves the layout's default info text.
		if (city.c == 1) {
			info.setText(R.string.offline_map_city_info_download);
		} else if (city.c == 2) {
			info.setText(R.string.offline_map_city_info_update);
		} else if (city.c == 3) {
			info.setText(R.string.offline_map_city_info_downloaded);
		} else if (city.c == -3) {
			info.setText(R.string.offline_map_city_info_waitting);
		} else if (city.c == -2) {
			info.setText(R.string.offline_map_city_info_paused);
		} else if (city.c == -4) {
			info.setText(R.string.offline_map_city_info_unzip);
		} else if (city.c == -1) {
			info.setText(city.d);
		}
		
		// A size of 0 leaves the size view at its layout default instead of showing a formatted
		// zero.
		if (city.e != 0) {
			size.setText(CommonUtils.formatFileSize(city.e));
		}
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// savedCities needs an entry for every group index that onlineCities yields.
		return ((List) activity.savedCities.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return activity.onlineCities.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return activity.onlineCities.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = activity.getLayoutInflater().inflate(R.layout.layout_offline_city_list_item, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView size = (TextView) view.findViewById(R.id.size);
		TextView info = (TextView) view.findViewById(R.id.info);
		
		final OfflineCityItem city = (OfflineCityItem) activity.onlineCities.get(groupPosition);
		
		view.setTag(city);

		title.setText(city.a);
		if (city.c == 1) {
			info.setText(R.string.offline_map_city_info_download);
		} else if (city.c == 2) {
			info.setText(R.string.offline_map_city_info_update);
		} else if (city.c == 3) {
			info.setText(R.string.offline_map_city_info_downloaded);
		} else if (city.c == -3) {
			info.setText(R.string.offline_map_city_info_waitting);
		} else if (city.c == -2) {
			info.setText(R.string.offline_map_city_info_paused);
		} else if (city.c == -4) {
			info.setText(R.string.offline_map_city_info_unzip);
		} else if (city.c == -1) {
			info.setText(city.d);
		}
		
		if (city.e != 0) {
			size.setText(CommonUtils.formatFileSize(city.e));
		}
		
		// Status 0 matches none of the branches above. For those groups the info text becomes the
		// expand or collapse hint, following cityList's current expanded state.
		if (city.c == 0) {
			if (activity.cityList.isGroupExpanded(groupPosition)) {
				info.setText(R.string.offline_map_city_ex_off);
			} else {
				info.setText(R.string.offline_map_city_ex_on);
			}
		}
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
}
