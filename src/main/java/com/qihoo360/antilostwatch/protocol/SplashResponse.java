/*
 * Accumulates the step_log entries of a response as StepLogItem objects and can join their dates
 * into one string.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplashResponse extends JsonResponse {

	private List stepLog = null;

	public SplashResponse() {
		stepLog = new ArrayList();

		fields.put("step_log", 5);
	}

	public Object get(String key) {
		if ("step_log".equals(key)) {
			return stepLog;
		} else {
			return super.get(key);
		}
	}

	// Joins the dates of all step log entries, each followed by ";".
	public String joinDates() {
		// For example, entries dated d1 and d2 give d1;d2; with a trailing separator, and an empty
		// log gives an empty string.
		StringBuffer buf = new StringBuffer();
		Iterator<StepLogItem> item = stepLog.iterator();
		while (item.hasNext()) {
			buf.append(item.next().getText("date")).append(";");
		}
		return buf.toString();
	}

	public void put(String key, Object value) {
		if ("step_log".equals(key)) {
			// Appends rather than replaces; a value that is not a StepLogItem makes the cast
			// throw.
			this.stepLog.add((StepLogItem) value);
		} else {
			super.put(key, value);
		}
	}

}
