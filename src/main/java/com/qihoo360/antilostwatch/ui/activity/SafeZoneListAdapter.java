/*
 * List adapter that shows the fragment's zoneList as rows, taking its count and items straight
 * from that list. Each row view is inflated once, tagged with a SafeZoneItemHolder and rebound
 * when reused. A row shows an icon chosen from the label, the label itself, the address or the
 * coordinates, and the radius.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.SafeZone;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;

class SafeZoneListAdapter extends BaseAdapter {

	/**
	 * Indexed by CommonUtils.getIconIndex, which must return 0, 1 or 2 to select one of these
	 * three drawables.
	 */
	private int icons[] = { R.drawable.safe_zone_item_icon_o,
			R.drawable.safe_zone_item_icon, R.drawable.safe_zone_item_icon_s, };
	final SafeZoneListFragment fragment;

	SafeZoneListAdapter(SafeZoneListFragment safeZoneListFragment) {
		fragment = safeZoneListFragment;
	}

	public SafeZone getZone(int position) {
		return (SafeZone) fragment.zoneList.get(position);
	}

	@Override
	public int getCount() {
		return fragment.zoneList.size();
	}

	@Override
	public Object getItem(int position) {
		return getZone(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SafeZoneItemHolder holder;
		if (convertView == null) {
			// Inflation uses the layoutInflater of the hosting BaseUIActivity, so the fragment
			// must be attached to such an activity.
			BaseUIActivity activity = (BaseUIActivity) fragment.getActivity();
			convertView = activity.layoutInflater.inflate(
					R.layout.list_item_safe_zone, null);
			holder = new SafeZoneItemHolder(fragment);
			convertView.setTag(holder);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			holder.labelView = (TextView) convertView.findViewById(R.id.label);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.address);
			holder.radView = (TextView) convertView.findViewById(R.id.rad);
		} else {
			holder = (SafeZoneItemHolder) convertView.getTag();
		}

		SafeZone zone = getZone(position);
		int index = CommonUtils.getIconIndex(fragment.context, zone
				.getLabel());
		holder.iconView.setImageResource(icons[index]);

		holder.labelView.setText(zone.getLabel());
		// With no address the row shows the coordinates; for example, lat 39.9 and lng 116.4 give
		// "39.9--116.4".
		if (TextUtils.isEmpty(zone.getAddress()))
			holder.addressView.setText(String.format(
					"%s--%s", zone.getLat(),
					zone.getLng()));
		else
			holder.addressView.setText(zone.getAddress());
		// The radius is cut to an int before formatting, so 350.7 shows as 350.
		holder.radView.setText(String.format(fragment.context.getString(
				R.string.zone_rad), Integer.valueOf((int) zone.getRad())));
		return convertView;
	}

}
