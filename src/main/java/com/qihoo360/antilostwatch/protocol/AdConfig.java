/*
 * Holds one start-page entry as typed fields behind the string-keyed get and put of JsonResponse.
 * The constructor lists its eight keys in fields. put stores a value in the matching field and get
 * reads it back, while any other key goes to the superclass.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class AdConfig extends JsonResponse {
	private int activityId = 0;
	private int showTime = 0;
	private int showRate = 0;
	private int startTime = 0;
	private int endTime = 0;
	
	private String picMac = null;
	private String picUrl = null;
	private String activityUrl = null;

	/**
	 * Each key is recorded with a numeric code in the inherited fields map, matching the branches
	 * of get and put.
	 */
	public AdConfig() {
		fields.put("activity_id", 0);
		fields.put("show_time", 0);
		fields.put("show_rate", 0);
		fields.put("start_time", 0);
		fields.put("end_time", 0);
		fields.put("pic_mac", 1);
		fields.put("pic_url", 1);
		fields.put("activity_url", 1);
	}
	
	public Object get(String key) {
		if ("activity_id".equals(key)) {
			return activityId;
		} else if ("show_time".equals(key)) {
			return showTime;
		} else if ("show_rate".equals(key)) {
			return showRate;
		} else if ("start_time".equals(key)) {
			return startTime;
		} else if ("end_time".equals(key)) {
			return endTime;
		} else if ("pic_mac".equals(key)) {
			return picMac;
		} else if ("pic_url".equals(key)) {
			return picUrl;
		} else if ("activity_url".equals(key)) {
			return activityUrl;
		} else {
			return super.get(key);
		}
	}

	public void put(String key, Object value) {
		// Integer keys are cast and unboxed, so a null or non-Integer value throws instead of
		// being stored; string keys accept null.
		if ("activity_id".equals(key)) {
			activityId = (Integer) value;
		} else if ("show_time".equals(key)) {
			showTime = (Integer) value;
		} else if ("show_rate".equals(key)) {
			showRate = (Integer) value;
		} else if ("start_time".equals(key)) {
			startTime = (Integer) value;
		} else if ("end_time".equals(key)) {
			endTime = (Integer) value;
		} else if ("pic_mac".equals(key)) {
			picMac = (String) value;
		} else if ("pic_url".equals(key)) {
			picUrl = (String) value;
		} else if ("activity_url".equals(key)) {
			activityUrl = (String) value;
		} else {
			super.put(key, value);
		}
	}
	
	// Two configs are equal when they share the same activity id.
	public boolean equals(Object obj) {
		// For example, two configs with activity_id 12 but different pic_url compare equal, so
		// list lookups match on the id alone.
		return obj != null && obj instanceof AdConfig && activityId == ((AdConfig) obj).activityId;
	}
}
