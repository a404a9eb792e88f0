/*
 * Gathers the silence_list entries of a response into a list of SilentItem objects, leaving other
 * keys to JsonResponse.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

import java.util.ArrayList;
import java.util.List;

public class ResultData extends JsonResponse {
	
	private List silenceList;
	
	public ResultData() {
		silenceList = new ArrayList();
		fields.put("silence_list", 5);
	}
	
	public Object get(String name) {
		if ("silence_list".equals(name)) {
			return silenceList;
		}
		return super.get(name);
	}
	
	public void put(String name, Object value) {
		if ("silence_list".equals(name)) {
			// Each value is appended and must be a SilentItem, or the cast throws.
			silenceList.add((SilentItem) value);
		} else {
			super.put(name, value);
		}
	}
}
