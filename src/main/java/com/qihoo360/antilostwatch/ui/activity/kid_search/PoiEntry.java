/*
 * One row of the POI list. It wraps either a map PoiItem or a placeholder with a custom title and
 * its own location, plus an address and a selection flag. When a PoiItem is set, its title and
 * coordinates take precedence in getTitleOrDefault and getLocation.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiEntry {
	private PoiItem poiItem = null;
	private boolean selected = false;
	private String customTitle = null;
	private String address = null;
	private LatLonPoint location = null;

	public String getTitleOrDefault() {
		return this.poiItem == null ? this.customTitle : this.poiItem
				.getTitle();
	}

	public void setLocation(LatLonPoint location) {
		this.location = location;
	}

	public void setPoiItem(PoiItem poiItem) {
		this.poiItem = poiItem;
	}

	public void setCustomTitle(String customTitle) {
		this.customTitle = customTitle;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isSelected() {
		return this.selected;
	}

	/**
	 * Unlike getTitleOrDefault, a non-empty custom title wins here, and a PoiItem is needed
	 * otherwise; an entry with neither throws.
	 */
	public String getTitle() {
		return TextUtils.isEmpty(this.customTitle) ? this.poiItem.getTitle()
				: this.customTitle;
	}

	public String getAddress() {
		return this.address;
	}

	public LatLonPoint getLocation() {
		return this.poiItem == null ? this.location : this.poiItem
				.getLatLonPoint();
	}

	public String getDisplayAddress() {
		return getAddress();
	}
}
