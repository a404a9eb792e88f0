/*
 * Holds one alarm entry as typed fields behind the string-keyed get and put of JsonResponse. The
 * constructor registers seven keys, and any other key is passed to the superclass.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class AlarmItem extends JsonResponse{
	private int alarmId;
	private String deviceId;
	private String alarmName;
	private int alarmTime;
	private String weekday;
	private int ringId;
	private int isOnline;
	
	public AlarmItem(){
		// Each key is recorded with a numeric code in the inherited fields map.
		fields.put("id", 0);
		fields.put("device_id", 1);
		fields.put("alarm_name", 1);
		fields.put("alarm_time", 0);
		fields.put("weekday", 1);
		fields.put("ring_id", 0);
		fields.put("is_online", 0);
	}
	
	@Override
	public Object get(String key) {
		// The key id maps to alarmId, not to deviceId.
		if ("id".equals(key)) {
			return alarmId;
		} else if("device_id".equals(key)) {
			return deviceId;
		} else if("alarm_name".equals(key)) {
			return alarmName;
		} else if("alarm_time".equals(key)) {
			return alarmTime;
		} else if("weekday".equals(key)) {
			return weekday;
		} else if("ring_id".equals(key)) {
			return ringId;
		} else if("is_online".equals(key)) {
			return isOnline;
		} else {
			return super.get(key);
		}
	}

	@Override
	public void put(String name, Object value) {
		if ("id".equals(name)) {
			alarmId = (Integer) value;
		} else if("device_id".equals(name)) {
			deviceId = (String) value;
		} else if("alarm_name".equals(name)) {
			alarmName = (String) value;
		} else if("alarm_time".equals(name)) {
			alarmTime = (Integer) value;
		} else if("weekday".equals(name)) {
			weekday = (String) value;
		} else if("ring_id".equals(name)) {
			ringId = (Integer) value;
		} else if("is_online".equals(name)) {
			isOnline = (Integer) value;
		} else {
			super.put(name, value);
		}
	}
}
