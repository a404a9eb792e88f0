/*
 * Response with a device_id string and an integer link_type, which start empty and zero until put
 * fills them; other keys are handled by JsonResponse.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class DeviceLinkMessage extends JsonResponse {

	private String deviceId = ""; // 手环ID
	private int linkType = 0;

	public DeviceLinkMessage() {
		super();
		fields.put("device_id", 1);
		fields.put("link_type", 0);
	}

	@Override
	public Object get(String key) {
		if ("device_id".equals(key))
			return deviceId;
		if ("link_type".equals(key))
			return linkType;
		return super.get(key);
	}

	@Override
	public void put(String key, Object value) {
		if ("device_id".equals(key)) {
			deviceId = (String) value;
		} else if ("link_type".equals(key)) {
			// link_type must arrive as an Integer; a String here throws ClassCastException.
			linkType = (Integer) value;
		} else {
			super.put(key, value);
		}
	}

}
