/*
 * Collects the start_pages entries of a response as AdConfig objects in a list, and exposes a
 * start_page_total count parsed from text.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

import java.util.ArrayList;
import java.util.List;

public class ApiResponse extends JsonResponse {
	private int startPageTotal = 0;
	private List startPages = null;

	public ApiResponse() {
		startPages = new ArrayList();
		
		fields.put("start_pages", 5);
	}
	
	private int parseStartPageTotal(Object obj) {
		// Only a numeric String parses: 3 given as text yields 3, while null, an Integer or
		// non-numeric text all yield 0.
		try {
			return Integer.parseInt((String) obj);
		} catch (Exception e) {
			return 0;
		}
	}
	
	public Object get(String key) {
		if ("start_pages".equals(key)) {
			return startPages;
		} else if ("start_page_total".equals(key)) {
			return startPageTotal;
		} else {
			return super.get(key);
		}
	}

	public void put(String key, Object value) {
		if ("start_pages".equals(key)) {
			// Each call appends, so the list grows by one AdConfig per entry rather than being
			// replaced.
			this.startPages.add((AdConfig) value);
		} else if ("start_page_total".equals(key)) {
			this.startPageTotal = parseStartPageTotal(value);
		} else {
			super.put(key, value);
		}
	}
}
