/*
 * Response that adds one string field, url, to JsonResponse; get and put handle that key locally
 * and pass every other key to the parent.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class ApiResult extends JsonResponse {
	private String url;

	public ApiResult() {
		super();
		fields.put("url", 1);
	}

	@Override
	public Object get(String key) {
		if ("url".equals(key))
			return url;
		return super.get(key);
	}

	@Override
	public void put(String key, Object value) {
		if ("url".equals(key)) {
			url = (String) value;
		} else {
			super.put(key, value);
		}
	}

}
