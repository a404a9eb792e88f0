/*
 * Holds one tracked position report: time, coordinates, radius, device state and several text and
 * int fields. Tracks are compared by time and coordinates and ordered by time through isNewTrack.
 * The time can be set from milliseconds, a formatted string or a Date.
 */
package com.qihoo360.antilostwatch.dao.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RealTimeTrack
{
	private int br;
	private int device_state;
	private int gc;
	private double lat;
	private double lng;
	private String poi;
	private int radius;
	private Date time;
	private int type;
	private String uid;
	private String address;

	public RealTimeTrack()
	{
	}

	@Override
        public boolean equals(Object o)
        {
		// Equal when time in milliseconds, lat and lng all match; both tracks need a non-null
		// time. Double.compare makes NaN equal to NaN, but 0.0 differs from -0.0.
		if(o instanceof RealTimeTrack)
		{
			RealTimeTrack rt = (RealTimeTrack)o;
			if(rt.time.getTime() == time.getTime() && 
				Double.compare(rt.lat, lat) == 0 &&
				Double.compare(rt.lng, lng) == 0)
			{
				return true;
			}
		}
		return false;
	}

	public String getAddress() {
		return address;
	}

	public int getBr() {
		return br;
	}

	public int getDeviceState() {
		return device_state;
	}

	/**
	 * Encodes hour.minute, not fractional hours: 14:05 gives 14.05 and 14:30 gives 14.3. Uses the
	 * default time zone and needs a non-null time.
	 */
	public float getFloatTime() {
		int hour = time.getHours();
		int minute = time.getMinutes();
		String str_minute = String.format("%d.%02d", hour, minute);
		return Float.valueOf(str_minute);
	}

	public int getGc() {
		return gc;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getPoi() {
		return poi;
	}

	public int getRadius() {
		return radius;
	}

	public Date getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * True only when the argument is a RealTimeTrack strictly older than this one; equal times
	 * give false.
	 */
	public boolean isNewTrack(Object o)
	{
		if(o instanceof RealTimeTrack)
		{
			RealTimeTrack oTrack = (RealTimeTrack)o;
			if(oTrack.time.getTime() < time.getTime())
			{
				return true;
			}
		}
		return false;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBr(int br) {
		this.br = br;
	}

	public void setDeviceState(int device_state) {
		this.device_state = device_state;
	}

	public void setGc(int gc) {
		this.gc = gc;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setPoi(String poi) {
		this.poi = poi;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setTime(long ms) {
		this.time = new Date(ms);
	}

	/**
	 * Expects "yyyy-MM-dd HH:mm:ss" in the default time zone. If parsing fails, the stack trace is
	 * printed and the previous time is kept.
	 */
	public void setTime(String s) {
		try
		{
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			this.time = sdf.parse(s);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
