/*
 * Stores one push message as a row of the "pushmessage" table through ORMLite, plus two display
 * flags, isShowGroup and loadFailed. Those two flags have no DatabaseField, so they live only in
 * memory and come back false whenever a row is loaded. The free-form other column is decoded by
 * getOtherByJson, which getSubtype and the voice fallback in getUrl both use. Equality uses the
 * pushed id plus uid, not the generated index. The location fields and needAddress serve
 * AddressInfo, so address lookup skips types 1 and 2 and messages with a zero coordinate.
 */
package com.qihoo360.antilostwatch.dao.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qihoo360.antilostwatch.manager.ServerApi;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@DatabaseTable(tableName = "pushmessage")
public class PushMessage implements AddressInfo, Cloneable {
    /**列表中最多保留的数*/
    public static int MAX_COUNT_PER_DEVICE = 200;

    /**此字段自增长*/
	@DatabaseField(generatedId = true)
	private int index;
	@DatabaseField
	private String qid;
	@DatabaseField(canBeNull = false)
	private String uid;
	//推送编号
	@DatabaseField
	private int id;
	//序号
	@DatabaseField
	private int seq;
	@DatabaseField
	private int type;
	@DatabaseField
	private String url;
	// 以逗号分隔的 key=value 列表
	@DatabaseField
	private String other;
	@DatabaseField
	private boolean isGps;
	/**
	 * time may stay null; getTime and getTime_HHMM then substitute a value without storing it.
	 */
	@DatabaseField
	private Date time;
	// 是否显示时间组
	private boolean isShowGroup = false;
	// 是否显示加载失败
	private boolean loadFailed = false;
	/**
	 * lat and lng default to 0, which needAddress treats as having no position.
	 */
	@DatabaseField
	private double lat = 0;
	@DatabaseField
	private double lng = 0;
	@DatabaseField
	private String address;
	@DatabaseField
	private int isread = 0;
	@DatabaseField
	private int isPending;
	// sos录音是否已读
	@DatabaseField
	private boolean isreadRecord = false;

    /**
     * Joins the server base, a fixed path and the key as a query parameter; the key is inserted as
     * given, without any encoding.
     */
    public static String createRecordDownloadUrl(String recordKey) {
        return String.format("%s/%s?record_key=%s", ServerApi.getServerUrl(), "fetch_record_v2", recordKey);
    }

    /**
     * Same pattern as createRecordDownloadUrl, with the voice path and a voice_key parameter.
     */
    public static String createVoiceDownloadUrl(String voice_key){
    	return String.format("%s/%s?voice_key=%s", ServerApi.getServerUrl(), "voice/fetch", voice_key);
    }

	/**
	 * Object.clone copies fields shallowly, so the copy shares the same Date and String objects as
	 * the original. Any exception from the super call is swallowed and null is returned instead.
	 */
	public PushMessage clone() {
		PushMessage newObject = null;
		try {
			newObject = (PushMessage)super.clone();
		} catch (Exception e) {
		}
		return newObject;
	}

	@Override
	public boolean equals(Object o) {
		if(o == null || !(o instanceof PushMessage)){
			return false;
		}
		PushMessage b = (PushMessage)o;
		if(this.getId() == b.getId() && this.getUid().equals(b.getUid())){
			return true;
		}
		return false;
	}

	@Override
	public String getAddress() {
		return address;
	}

	public int getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public int getIsPending() {
		return isPending;
	}

	public int getIsread() {
		return isread;
	}

	public boolean getIsreadSOSRecord() {
		return isreadRecord;
	}

	public double getLat() {
		return lat;
	}

	/**
	 * Returns "" when other holds no voice_key, so getUrl never builds a URL with an empty key.
	 */
	private String getVoiceDownLoadUrl(){
		JSONObject oObj = getOtherByJson();
        String voice_key = oObj.optString("voice_key","");
        if(TextUtils.isEmpty(voice_key)){
        	return "";
        }else{
        	return createVoiceDownloadUrl(voice_key);
        }
    }
	public double getLng() {
		return lng;
	}

	public String getOther() {
		return other;
	}

	/**
	 * Parses other, a comma-separated list of key=value items, into a JSONObject whose values are
	 * all strings. Example: "subtype=3,voice_key=ab=c" gives subtype "3" and voice_key "ab=c",
	 * since only the first '=' splits. A null or empty other gives an empty object.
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
					// Items without '=', or starting with '=' (an empty key), are skipped. A later
					// duplicate key overwrites the earlier one.
					if(p >= 1){
						String key_value[] = new String[2];
						key_value[0] = item.substring(0,p);
						key_value[1] = item.substring(p+1);
						if(key_value.length == 2){
							if(key_value[1] != null && key_value[1].length() > 0){
								// Commas inside a value were stored as this substitute character,
								// because a raw comma would have split the item; they are restored
								// here.
								key_value[1] = key_value[1].replaceAll("\u224c", ",");
							}
							ret.put(key_value[0], key_value[1]);
						}else{
							ret.put(key_value[0], "");
						}
					}
				} catch (Exception e) {
					// A failure on one item is printed and only that item is lost.
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	public String getQid() {
		// A null or empty qid is replaced by "" and kept, so callers never get null.
		if(TextUtils.isEmpty(qid)){
			qid = "";
		}
		return qid;
	}

	public int getSeq() {
		return seq;
	}

	public int getSubtype(){
		JSONObject obj = getOtherByJson();
		// optInt converts the stored string, so "3" yields 3. -1 means there is no subtype or the
		// value is not a number.
		return obj.optInt("subtype", -1);
	}

	public Date getTime() {
		// A missing time reads as the current moment on each call, but the field stays null.
		if(time == null){
			return new Date(System.currentTimeMillis());
		}
		return time;
	}

	public String getTime_HHMM() {
		// Formats in the default time zone. A null time shows as "00:00", not the current time
		// that getTime would give.
		SimpleDateFormat sdf= new SimpleDateFormat("HH:mm");
		return time == null? "00:00":sdf.format(time);
	}

	public int getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public String getUrl() {
		String url_real = "";
		// For type 28 an empty url falls back to a voice download URL built from other. Every
		// other type returns the stored url or "". The result is never null.
		switch(type){
            case 28:
				if(!TextUtils.isEmpty(url)){
                    url_real = url;
                }else{
                    url_real = getVoiceDownLoadUrl();
                }
                break;
            default:
				if(!TextUtils.isEmpty(url)){
					url_real = url;
				}
				break;
         }
		return url_real;
	}

	public boolean isGps() {
		return isGps;
	}

	public boolean isLoadFailed() {
		return loadFailed;
	}

	public boolean isShowGroup() {
		return isShowGroup;
	}

	public boolean needAddress()
	{
		// Types 1 and 2 never need an address. Otherwise lat or lng equal to exactly 0 means no
		// position: lat 31.2 with lng 0 gives false.
		boolean needAddress = true;
		switch(type){
		case 1:
			needAddress = false;
			break;
		case 2:
			needAddress = false;
			break;
		}
		if(!needAddress){
			return false;
		}
		// Double.compare tells -0.0 apart from 0, so only positive zero counts as missing.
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

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public void setIsreadSOSRecord(boolean isreadRecord)
	{
		this.isreadRecord = isreadRecord;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLoadFailed(boolean loadFailed) {
		this.loadFailed = loadFailed;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setShowGroup(boolean isShowGroup) {
		this.isShowGroup = isShowGroup;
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

	public void setUrl(String url) {
		this.url = url;
	}
}
