/*
 * Backs the list of OfflineMapActivity.searchResults, where a null list counts as zero rows. Rows
 * are never recycled. Each row is inflated anew, tagged with its OfflineCityItem, and given a
 * title from a, a status text picked by c (d's text when c is -1), and a formatted size only when
 * e is non-zero.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;

class OfflineDownloadListAdapter extends BaseAdapter {

	final OfflineMapActivity activity;
	
	OfflineDownloadListAdapter(OfflineMapActivity a) {
		activity = a;
	}
	
	@Override
	public int getCount() {
		return activity.searchResults == null ? 0 : activity.searchResults.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the position rather than the city. Callers get the item from the row's tag
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = activity.getLayoutInflater().inflate(R.layout.layout_offline_city_list_item, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView size = (TextView) view.findViewById(R.id.size);
		TextView info = (TextView) view.findViewById(R.id.info);
		
		final OfflineCityItem city = (OfflineCityItem) activity.searchResults.get(position);
		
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
		
		// When e is 0 the size view keeps its layout text.
		if (city.e != 0) {
			size.setText(CommonUtils.formatFileSize(city.e));
		}
		
		return view;
	}

}
