/*
 * Holds daily and cumulative activity statistics as typed fields and serializes them to JSON.
 * Unlike the other classes here, it extends BaseValueMap directly. put converts and stores a value
 * only for its own keys and silently ignores the rest, and get returns null for any unknown key.
 * toJson walks the keys registered in fields and writes get(key) for each, so a new key must be
 * added both in the constructor and in get to appear in the output.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;

public class ResponseData extends BaseValueMap {
	private int retcode = 0;
	/**
	 * errcode starts at 100 and dayContCount at 1 rather than 0, so these are the values seen when
	 * a response omits them.
	 */
	private int errcode = 100;

	private int totalDist = 0;

	private float totalPercent = 0;

	private int totalPlace = 0;

	private int dayDist = 0;

	private int dayCount = 0;

	private int dayContCount = 1;

	private int totalStep = 0;

	private int dayStep = 0;

	private int dayCal = 0;

	private int dayDif = 0;

	private float level = 0;

	private int rfCount = 0;

	private String wishText = "";

	private int wishRf = 0;

	private String leaveMask1 = "";

	private String leaveMask2 = "";

	private String leaveMask3 = "";

	private int leaveSeconds = 0;
	// 闹钟
	private String alarmClock = "";

	private String alarmMask = "";

	private float calPercent = 0;

	private int calPlace = 0;

	private int dayPraiseCount = 0;

	public ResponseData() {
		super();
		fields.put("retcode", 0);
		fields.put("errcode", 0);
		fields.put("total_dist", 0);

		fields.put("total_percent", 1);
		fields.put("total_place", 0);
		fields.put("day_dist", 0);
		fields.put("day_count", 0);
		fields.put("day_cont_count", 0);
		fields.put("total_step", 0);
		fields.put("day_step", 0);
		fields.put("day_cal", 0);
		fields.put("day_dif", 0);
		fields.put("level", 1);
		fields.put("rf_count", 0);
		fields.put("wish_text", 1);
		fields.put("wish_rf", 0);
		fields.put("leave_mask1", 1);
		fields.put("leave_mask2", 1);
		fields.put("leave_mask3", 1);
		fields.put("leave_seconds", 0);
		fields.put("alarm_clock", 1);
		fields.put("alarm_mask", 1);

		fields.put("cal_percent", 1);
		fields.put("cal_place", 0);

		fields.put("day_praise_count", 0);

	}

	/**
	 * Uses toString, so both Number and String inputs work: 12 and "12.5" both parse, while null
	 * or non-numeric text gives 0.
	 */
	private float toFloat(Object obj) {
		float v = 0;
		try {
			v = Float.parseFloat(obj.toString());
		} catch (Exception e) {
		}
		return v;
	}

	@Override
	public Object get(String key) {
		// toJson depends on this chain: a registered key with no branch would yield null, which
		// JSONObject.put treats as removing the key, so the key would vanish from the output.
		if ("retcode".equals(key))
			return retcode;
		if ("errcode".equals(key))
			return errcode;
		if ("total_dist".equals(key))
			return totalDist;
		if ("total_percent".equals(key))
			return totalPercent;
		if ("total_place".equals(key))
			return totalPlace;
		if ("day_dist".equals(key))
			return dayDist;
		if ("day_count".equals(key))
			return dayCount;
		if ("day_cont_count".equals(key))
			return dayContCount;
		if ("day_step".equals(key))
			return dayStep;
		if ("day_cal".equals(key))
			return dayCal;
		if ("day_dif".equals(key))
			return dayDif;
		if ("level".equals(key))
			return level;
		if ("wish_rf".equals(key))
			return wishRf;
		if ("wish_text".equals(key))
			return wishText;
		if ("rf_count".equals(key))
			return rfCount;
		if ("leave_mask1".equals(key))
			return leaveMask1;
		if ("leave_mask2".equals(key))
			return leaveMask2;
		if ("leave_mask3".equals(key))
			return leaveMask3;
		if ("leave_seconds".equals(key))
			return leaveSeconds;
		if ("alarm_clock".equals(key))
			return alarmClock;
		if ("alarm_mask".equals(key))
			return alarmMask;

		if ("cal_percent".equals(key))
			return calPercent;
		if ("cal_place".equals(key))
			return calPlace;
		if ("total_step".equals(key))
			return totalStep;
		if ("day_praise_count".equals(key))
			return dayPraiseCount;

		// Unknown keys return null instead of being passed to BaseValueMap.
		return null;
	}

	public String toJson() {
		String jsonStr = "";
		JSONObject jObject;
		try {
			jObject = new JSONObject();
			// The raw keySet is cast to Set<String>, which holds only while every key in fields is
			// a String.
			for (String key : (Set<String>) fields.keySet()) {
				jObject.put(key, get(key));
			}
			jsonStr = jObject.toString();
		} catch (JSONException e) {
		}
		// If any put throws JSONException, jsonStr is still empty, so callers get "" rather than
		// partial JSON.
		return jsonStr;

	}

	/**
	 * Setters exist only for wishRf and wishText; every other field changes only through put.
	 */
	public void setWishRf(int wishRf) {
		this.wishRf = wishRf;
	}

	@Override
	public void put(String key, Object value) {
		if ("retcode".equals(key)) {
			// Integer keys need Integer values, and a String or null throws; the three float keys
			// go through toFloat and accept either.
			retcode = (Integer) value;
		} else if ("errcode".equals(key)) {
			errcode = (Integer) value;
		} else if ("total_dist".equals(key)) {
			totalDist = (Integer) value;
		} else if ("total_percent".equals(key)) {
			totalPercent = toFloat(value);
		} else if ("total_place".equals(key)) {
			totalPlace = (Integer) value;
		} else if ("day_dist".equals(key)) {
			dayDist = (Integer) value;
		} else if ("day_count".equals(key)) {
			dayCount = (Integer) value;
		} else if ("day_cont_count".equals(key)) {
			dayContCount = (Integer) value;
		} else if ("day_step".equals(key)) {
			dayStep = (Integer) value;
		} else if ("day_cal".equals(key)) {
			dayCal = (Integer) value;
		} else if ("day_dif".equals(key)) {
			dayDif = (Integer) value;
		} else if ("level".equals(key)) {
			level = toFloat(value);
		} else if ("wish_rf".equals(key)) {
			wishRf = (Integer) value;
		} else if ("wish_text".equals(key)) {
			wishText = (String) value;
		} else if ("rf_count".equals(key)) {
			rfCount = (Integer) value;
		} else if ("leave_mask1".equals(key)) {
			leaveMask1 = (String) value;
		} else if ("leave_mask2".equals(key)) {
			leaveMask2 = (String) value;
		} else if ("leave_mask3".equals(key)) {
			leaveMask3 = (String) value;
		} else if ("leave_seconds".equals(key)) {
			leaveSeconds = (Integer) value;
		} else if ("alarm_clock".equals(key)) {
			alarmClock = (String) value;
		} else if ("alarm_mask".equals(key)) {
			alarmMask = (String) value;

		} else if ("cal_percent".equals(key)) {
			calPercent = toFloat(value);
		} else if ("cal_place".equals(key)) {
			calPlace = (Integer) value;
		} else if ("total_step".equals(key)) {
			totalStep = (Integer) value;

		} else if ("day_praise_count".equals(key)) {
			dayPraiseCount = (Integer) value;

		}
	}

	public int getRetcode() {
		return retcode;
	}

	public void setWishText(String text) {
		this.wishText = text;
	}

	public int getErrcode() {
		return errcode;
	}

	public int getTotalDist() {
		return totalDist;
	}

	public float getTotalPercent() {
		return totalPercent;
	}

	public int getTotalPlace() {
		return totalPlace;
	}

	public int getDayCount() {
		return dayCount;
	}

	public int getTotalStep() {
		return totalStep;
	}

	public int getDayStep() {
		return dayStep;
	}

	public int getRfCount() {
		return rfCount;
	}

	public String getWishText() {
		return wishText;
	}

	public int getWishRf() {
		return wishRf;
	}

	public float getCalPercent() {
		return calPercent;
	}

}
