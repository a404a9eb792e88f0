/*
 * Response holding a location status: integer fields m_t, is_linked and total_dist, string fields
 * for the linked name, the linked qid and the fixed time, and a trace list. get and put switch on
 * the key and pass unknown keys to JsonResponse.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.ArrayList;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class LocationStatus extends JsonResponse {
	private int mTime = 0;
	private int isLinked = 0;
	private String linkedCorName = "";
	private String linkedQid = "";
	private String fixedTime = "";
	private int totalDist = 0;
	private ArrayList trace = new ArrayList();

	public LocationStatus() {
		super();
		fields.put("m_t", 0);
		fields.put("is_linked", 0);
		fields.put("linked_corname", 1);
		fields.put("linked_qid", 1);
		fields.put("fixed_time", 1);
		fields.put("total_dist", 0);
		fields.put("trace", 5);
	}

	@Override
	public Object get(String key) {
		// Keys are compared with key.equals, so a null key throws NullPointerException here and in
		// put.
		if (key.equals("m_t"))
			return mTime;
		if (key.equals("is_linked"))
			return isLinked;
		if (key.equals("linked_corname"))
			return linkedCorName;
		if (key.equals("linked_qid"))
			return linkedQid;
		if (key.equals("fixed_time"))
			return fixedTime;
		if (key.equals("total_dist"))
			return totalDist;
		if (key.equals("trace"))
			return trace;
		return super.get(key);
	}

	@Override
	public void put(String key, Object value) {
		if (key.equals("m_t")) {
			mTime = ((Integer) value).intValue();
		} else if (key.equals("is_linked")) {
			isLinked = ((Integer) value).intValue();
		} else if (key.equals("linked_corname")) {
			// toString accepts any non-null value; a null value throws NullPointerException.
			linkedCorName = value.toString();
		} else if (key.equals("linked_qid")) {
			linkedQid = value.toString();
		} else if (key.equals("fixed_time")) {
			fixedTime = value.toString();
		} else if (key.equals("total_dist")) {
			totalDist = ((Integer) value).intValue();
		} else if (key.equals("trace")) {
			// Only an ArrayList replaces the trace; any other value is ignored and the previous
			// list stays.
			if (value instanceof ArrayList) {
				trace = (ArrayList) value;
			}
		} else {
			super.put(key, value);
		}
	}

}
