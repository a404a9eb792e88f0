/*
 * Stores one remote-control record as a row of the "remotecontrol" table through ORMLite. It has
 * the push-message column layout minus qid and the read flags. The other column is decoded by
 * getOtherByJson. The location fields and needAddress fulfil AddressInfo, so address lookup skips
 * type 22 and records without coordinates. loadFailed has no DatabaseField, so it is kept only in
 * memory and resets to false on load.
 */
package com.qihoo360.antilostwatch.dao.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@DatabaseTable(tableName = "remotecontrol")
public class RemoteControl implements AddressInfo {
	/**
	 * index is generated by the database on insert. uid must be non-null for a row to be stored.
	 */
	@DatabaseField(generatedId = true)
	private int index;
	@DatabaseField(canBeNull = false)
	private String uid;
	@DatabaseField
	private int id;
	@DatabaseField
	private int seq;
	@DatabaseField
	private int type;
	@DatabaseField
	private String url;
	@DatabaseField
	private String other;
	@DatabaseField
	private boolean isGps;
	@DatabaseField
	private Date time;
	// 是否加载失败
	private boolean loadFailed = false;
	@DatabaseField
	private double lat;
	@DatabaseField
	private double lng;
	@DatabaseField
	private String address;
	@DatabaseField
	private int isPending;

	@Override
	public String getAddress()
	{
		return address;
	}

	public int getId()
	{
		return id;
	}

	public int getIndex()
	{
		return index;
	}

	public int getIsPending() {
		return isPending;
	}

	@Override
	public double getLat()
	{
		return lat;
	}

	@Override
	public double getLng()
	{
		return lng;
	}

	public String getOther()
	{
		return other;
	}

	/**
	 * Comma-separated key=value items become string entries, with the first '=' splitting key from
	 * value. Items with no key are skipped and later duplicates overwrite earlier ones. Example:
	 * "a=1,b=x=y,=z" gives a "1" and b "x=y".
	 */
	public JSONObject getOtherByJson(){
		JSONObject ret = new JSONObject();
		String otherStr = getOther();
		if(TextUtils.isEmpty(otherStr)){
			return ret;
		}
		String items[] = otherStr.split(",");
		int len = items.length;
		if(len > 0){
			for (String item : items)
			{
				try {
					int p = item.indexOf("=");
					if(p >= 1){
						String key_value[] = new String[2];
						key_value[0] = item.substring(0,p);
						key_value[1] = item.substring(p+1);
						if(key_value.length == 2){
							if(key_value[1] != null && key_value[1].length() > 0){
								// Restores commas that were written as this substitute character
								// so they would not split items.
								key_value[1] = key_value[1].replaceAll("\u224c", ",");
							}
							ret.put(key_value[0], key_value[1]);
						}else{
							ret.put(key_value[0], "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	public int getSeq() {
		return seq;
	}

	public Date getTime() {
		// A null time reads as the current moment on each call without being stored.
		if(time == null){
			return new Date(System.currentTimeMillis());
		}
		return time;
	}

	public String getTime_HHMM() {
		// Uses the default time zone; a null time formats as "00:00".
		SimpleDateFormat sdf= new SimpleDateFormat("HH:mm");
		return time == null? "00:00":sdf.format(time);
	}

	public int getType() {
		return type;
	}

	public String getUid()
	{
		return uid;
	}

	/**
	 * Returns the stored url as is, possibly null; there is no voice fallback here.
	 */
	public String getUrl()
	{
		return url;
	}

	public boolean isGps() {
		return isGps;
	}

	public boolean isLoadFailed() {
		return loadFailed;
	}

	public boolean needAddress()
	{
		boolean needAddress = true;
		// Type 22 never needs an address. Otherwise lat or lng equal to exactly 0 means no usable
		// position, so lat 22.5 with lng 0 gives false.
		if(type == 22)
		{
			needAddress = false;
		}
		if(!needAddress){
			return false;
		}
		if(Double.compare(lat, 0) == 0 || Double.compare(lng, 0) == 0){
			return false;
		}
		return true;
	}

	@Override
	public void setAddress(String address) {
		this.address = address;
	}

	public void setGps(boolean isGps) {
		this.isGps = isGps;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setIsPending(int isPending) {
		this.isPending = isPending;
	}

	@Override
	public void setLat(double lat) {
		this.lat = lat;
	}

	@Override
	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLoadFailed(boolean loadFailed) {
		this.loadFailed = loadFailed;
	}

	public void setOther(String other)
	{
		this.other = other;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
