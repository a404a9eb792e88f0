package com.qihoo360.antilostwatch.ui.activity;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * Passes AMap fixes to the safe-zone screen until release() drops the activity; the plain Android
 * location callbacks are left empty.
 */
class SafeZoneLocationListener implements AMapLocationListener {

	private SetSafeZoneActivity activity;

	SafeZoneLocationListener(SetSafeZoneActivity activity) {
		this.activity = activity;
	}

	/**
	 * Call when the screen goes away. Fixes that still arrive afterwards are dropped, and the
	 * listener stops holding the activity.
	 */
	final void release() {
		activity = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (activity != null) {
			activity.handleLocation(aMapLocation);
		}
	}
}
