/*
 * Mutable bag of public fields with no logic; BleConfigTask passes one to submitLocationRecord,
 * and which fields are read depends on that method.
 */
package com.qihoo360.antilostwatch.service;

import android.content.Context;

public class ServiceParams {
	public Context context;
	public int level;
	public int type;
	public int id;
	public float scale;
	public int total;
	public int index;
	public int width;
	public int height;
	public int count;
	public String address;
	public boolean enabled;
	public String message;
	public double longitude;
	public double latitude;
	public String name;
	public int status;
}
