/*
 * Location listener for NaviWebActivity that puts the user's position into the navigation URL;
 * only the AMapLocation callback acts, and the four android.location callbacks are empty.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class NaviLocationListener implements AMapLocationListener {

	final NaviWebActivity activity;

	NaviLocationListener(NaviWebActivity webActivity) {
		this.activity = webActivity;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {

	}

	@Override
	public void onProviderEnabled(String s) {

	}

	@Override
	public void onProviderDisabled(String s) {

	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Clears regetLocation and hides the loading view whether or not a fix arrived.
		activity.regetLocation = false;
		activity.hideLoading();
		if (aMapLocation != null) {
			// 获取到定位信息
			activity.stopLocation();
			String sname = activity.activity.getString(R.string.navi_default_sname);
			// Builds "lat,lng(name)" from the fix and the navi_default_sname string, for example
			// 39.9,116.4(name).
			String loca = aMapLocation.getLatitude() + "," + aMapLocation.getLongitude() + "(" + sname + ")";
			// activity.url is used as a format template, and the formatted result overwrites it
			// before loading.
			activity.url = String.format(activity.url, loca);
			activity.loadUrl(activity.url);
		} else {
			// A null fix only shows the get_my_location_failed toast and leaves the URL unchanged.
			ToastUtil.showToastById(activity.activity, R.string.get_my_location_failed);
		}
	}
}
