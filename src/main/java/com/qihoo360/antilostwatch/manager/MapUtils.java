/*
 * Map helpers: a null check that shows a toast, and a comparison of coordinates rounded to four
 * decimal places.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.qihoo360.antilostwatch.elder.R;

public class MapUtils {

	/**
	 * map是否准备好
	 */
	public static boolean checkMapReady(Context context, AMap map) {
		// A null map shows the map_not_ready toast and returns false.
		if (map == null) {
			ToastUtil.showToastById(context, R.string.map_not_ready);
			return false;
		}
		return true;
	}

	/**
	 * 是否同一经纬度
	 */
	public static boolean isSameLocation(LatLonPoint point1, LatLonPoint point2) {
		// A null point never matches anything.
		if (point1 == null || point2 == null) {
			return false;
		}
		double d1Lat = point1.getLatitude();
		double d1Lon = point1.getLongitude();
		double d2Lat = point2.getLatitude();
		double d2Lon = point2.getLongitude();
		// Rounds half up to 4 decimals; for example, 39.12344 and 39.12336 both become 39.1234, so
		// they match.
		double idx_d1Lat = Math.round(d1Lat * 10000) / 10000.0;
		double idx_d1Lon = Math.round(d1Lon * 10000) / 10000.0;
		double idx_d2Lat = Math.round(d2Lat * 10000) / 10000.0;
		double idx_d2Lon = Math.round(d2Lon * 10000) / 10000.0;
		if ((idx_d1Lat == idx_d2Lat) && (idx_d1Lon == idx_d2Lon)) {
			return true;
		}
		return false;
	}
}
