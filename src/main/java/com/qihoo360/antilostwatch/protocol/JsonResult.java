/*
 * Response that accumulates AlarmItem entries under alarm_list; every other key goes to
 * JsonResponse.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.ArrayList;
import java.util.List;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class JsonResult extends JsonResponse {
	private List alarmList = new ArrayList();

	public JsonResult() {
		super();
		fields.put("alarm_list", 5);
	}

	@Override
	public Object get(String key) {
		if ("alarm_list".equals(key))
			return alarmList;
		return super.get(key);
	}

	@Override
	public void put(String key, Object value) {
		if ("alarm_list".equals(key)) {
			// Appends rather than replaces, so each put adds one item, and get returns this same
			// live list rather than a copy.
			alarmList.add(((AlarmItem) value));
		} else {
			super.put(key, value);
		}
	}
}
