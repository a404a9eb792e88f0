/*
 * Holds one schedule entry read from a JSON response. The constructor registers five field names,
 * put converts each value and stores it into a typed field, and get returns it. Any other key goes
 * to the parent.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class SilentItem extends JsonResponse {
	public SilentItem() {
		super();
		super.fields.put("id", 0);
		super.fields.put("device_id", 1);
		super.fields.put("start_time", 0);
		super.fields.put("end_time", 0);
		super.fields.put("weekday", 1);
	}

	@Override
	public Object get(String k) {
		if ("id".equals(k)) {
			return scheduleId;
		} else if ("device_id".equals(k)) {
			return deviceId;
		} else if ("start_time".equals(k)) {
			return startTime;
		} else if ("end_time".equals(k)) {
			return endTime;
		} else if ("weekday".equals(k)) {
			return weekday;
		} else {
			return super.get(k);
		}
	}

	@Override
	public void put(String k, Object v) {
		if ("id".equals(k)) {
			// Integer values are unboxed here, so a null or non-Integer value throws instead of
			// being stored.
			scheduleId = ((Integer) v).intValue();
		} else if ("device_id".equals(k)) {
			deviceId = (String) v;
		} else if ("start_time".equals(k)) {
			startTime = ((Integer) v).intValue();
		} else if ("end_time".equals(k)) {
			endTime = ((Integer) v).intValue();
		} else if ("weekday".equals(k)) {
			weekday = (String) v;
		} else {
			super.put(k, v);
		}
	}

	/**
	 * Numeric fields read 0 and string fields read null until put sets them.
	 */
	private int scheduleId;
	private String deviceId;
	private int startTime;
	private int endTime;
	private String weekday;
}
