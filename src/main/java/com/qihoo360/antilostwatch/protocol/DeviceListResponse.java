/*
 * Extends a JSON response with a device_list entry. Each put under that key casts the value to
 * DeviceEvent, takes its get(null) result as a User and appends it, so a value of any other type
 * throws ClassCastException. get returns the accumulated list, and all other keys go to the
 * parent.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.dao.model.User;

import java.util.ArrayList;
import java.util.List;

public class DeviceListResponse extends JsonResponse {
	@Override
	public Object get(String key) {
		if ("device_list".equals(key)) {
			return deviceList;
		} else {
			return super.get(key);
		}
	}

	@Override
	public void put(String key, Object value) {
		if ("device_list".equals(key)) {
			User user = (User) ((DeviceEvent) value).get(null);
			deviceList.add(user);
		} else {
			super.put(key, value);
		}
	}

	private List deviceList = new ArrayList();

	public DeviceListResponse() {
		fields.put("device_list", 5);
	}
}
