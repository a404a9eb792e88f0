/*
 * Contract for objects holding a latitude, longitude and address string, plus an
 * implementer-defined needAddress check.
 */
package com.qihoo360.antilostwatch.dao.model;

/**
 * 位置+地址
 */
public interface AddressInfo {
	
	boolean needAddress();
	
	void setLat(double lat);
	
	void setLng(double lng);
	
	void setAddress(String address);
	
	String getAddress();
	
	double getLat();
	
	double getLng();
}
