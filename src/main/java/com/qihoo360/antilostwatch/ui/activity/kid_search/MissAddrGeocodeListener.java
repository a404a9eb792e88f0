/*
 * Turns a reverse-geocode result into the rows of the address activity's POI list. On success it
 * hides loading and the failure view, then fills the adapter with one entry per returned POI. When
 * the geocoder returns no POIs, it uses a single placeholder entry at the queried point instead.
 * On failure it hides loading and shows the failure view. Every entry gets the same formatted
 * address.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.GeocodeListener;

import java.util.ArrayList;
import java.util.List;

class MissAddrGeocodeListener implements GeocodeListener {
	final KidMissAddrActivity activity;

	MissAddrGeocodeListener(
			final KidMissAddrActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Joins province, city, district and the first road name with no separators, skipping null
	 * parts; for example, parts A, B, C and road R give "ABCR", and all-null parts give an empty
	 * string.
	 */
	private String formatAddress(final RegeocodeAddress address) {
		final StringBuilder addrBuilder = new StringBuilder();
		if (address.getProvince() != null)
			addrBuilder.append(address.getProvince());
		if (address.getCity() != null)
			addrBuilder.append(address.getCity());
		if (address.getDistrict() != null)
			addrBuilder.append(address.getDistrict());
		if ((address.getRoads() != null) && (address.getRoads().size() > 0))
			addrBuilder.append(((RegeocodeRoad) address.getRoads().get(0))
					.getName());
		return addrBuilder.toString();
	}

	private ArrayList buildPoiList(final RegeocodeAddress address,
			final List list) {
		final ArrayList itemList = new ArrayList();
		final String poiAddr = formatAddress(address);
		for (int i = 0; i < list.size(); ++i) {
			final PoiItem item = (PoiItem) list.get(i);
			final PoiEntry entry = new PoiEntry();
			// The first POI is always selected, so getSelectedItem returns it until the user taps
			// another row; POIs whose title matches the activity's address are marked as well.
			entry.setSelected((i == 0)
					|| (item.getTitle().equals(this.activity.address)));
			entry.setPoiItem(item);
			entry.setAddress(poiAddr);
			itemList.add(entry);
		}
		return itemList;
	}

	private PoiEntry buildDefaultPoi(final LatLonPoint location,
			final RegeocodeAddress address) {
		final PoiEntry entry = new PoiEntry();
		// ConfirmAddrClickListener compares against this same string to send an empty POI name;
		// with no PoiItem set, getLocation returns the queried point stored below.
		entry.setCustomTitle(this.activity.getString(R.string.kid_default_poi));
		entry.setAddress(formatAddress(address));
		entry.setLocation(location);
		entry.setSelected(true);
		return entry;
	}

	@Override
	public void onGeocodeFailed(LatLonPoint latLngPoint, int code) {
		this.activity.hideLoading();
		this.activity.loadFailedView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onGeocodeSuccess(LatLonPoint latLngPoint,
			RegeocodeAddress address) {
		this.activity.hideLoading();
		this.activity.loadFailedView.setVisibility(View.GONE);
		this.activity.poiListView.setVisibility(View.VISIBLE);
		final List pois = address.getPois();
		ArrayList mAdapterList = null;
		// A null POI list is treated like an empty one.
		if ((pois == null) || (pois.size() == 0)) {
			mAdapterList = new ArrayList();
			mAdapterList.add(buildDefaultPoi(latLngPoint, address));
		} else
			mAdapterList = buildPoiList(address, pois);
		this.activity.poiAdapter.setData(mAdapterList);
	}
}
