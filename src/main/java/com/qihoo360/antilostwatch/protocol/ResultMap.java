/*
 * Response with three integer fields, device_state, flag and device_type, plus a string pn; get
 * and put route these four keys to local fields and every other key to JsonResponse.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class ResultMap extends JsonResponse {
	private int deviceState = 0; // 设备状态
	private int flag = 0;
	private String pn = ""; // 手环的电话号
	private int deviceType = 0;

	public ResultMap() {
		super();
		fields.put("device_state", 0);
		fields.put("flag", 0);
		fields.put("pn", 1);
		fields.put("device_type", 0);
	}

	@Override
	public Object get(String key) {
		if ("device_state".equals(key))
			return deviceState;
		if ("flag".equals(key))
			return flag;
		if ("pn".equals(key))
			return pn;
		if ("device_type".equals(key))
			return deviceType;
		return super.get(key);
	}

	@Override
	public void put(String key, Object value) {
		if ("device_state".equals(key)) {
			// Integer keys need Integer values: a String such as "1" throws ClassCastException
			// instead of being parsed, unlike the parsing helpers in DeviceEvent.
			deviceState = (Integer) value;
		} else if ("flag".equals(key)) {
			flag = (Integer) value;
		} else if ("pn".equals(key)) {
			pn = (String) value;
		} else if ("device_type".equals(key)) {
			deviceType = (Integer) value;
		} else {
			super.put(key, value);
		}
	}

}
