/*
 * Holds a safe zone: a center point, a rad value, a label, the owning uid and a resolved address.
 * Through AddressInfo it exposes lat, lng and address to the address lookup.
 */
package com.qihoo360.antilostwatch.dao.model;

public class SafeZone implements AddressInfo
{
    private String address;
	private int id;
    private String label;
    private double lat;
	private double lng;
	private double rad;
    private String uid;

	@Override
	public String getAddress() {
		return address;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public double getLat() {
		return lat;
	}

	@Override
	public double getLng() {
		return lng;
	}

	public double getRad() {
		return rad;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Always true, even when lat or lng is 0, unlike the message types, which skip zero
	 * coordinates.
	 */
	@Override
	public boolean needAddress() {
		return true;
	}

	@Override
	public void setAddress(String address) {
		this.address = address;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void setLat(double lat) {
		this.lat = lat;
	}

	@Override
	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setRad(double rad) {
		this.rad = rad;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
