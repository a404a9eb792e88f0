/*
 * Plain holder of a context, type, code, name and location, passed to the push service's Wi-Fi
 * scan upload.
 */
package com.qihoo360.antilostwatch.service;

import android.content.Context;

import com.amap.api.location.AMapLocation;

public class LocationPushParams {
	public Context context;
	public int type;
	public String code;
	public String name;
	public AMapLocation location;
}
