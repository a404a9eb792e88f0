/*
 * Turns one trace record into a Track. put copies each recognised key into the Track held here,
 * and get returns that Track. Unrecognised keys are dropped, not passed to the superclass. cal and
 * total_cal both write the calorie value, so their order matters.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.api.result.BaseValueMap;

public class TracePayload extends BaseValueMap {

	private Track track = null;

	public TracePayload() {
		// Created once per payload, so every put on this object fills the same Track.
		track = new Track();
		fields.put("lat", 6);
		fields.put("lng", 6);
		fields.put("c_t", 0);
		fields.put("time", 1);
		fields.put("state", 0);
		fields.put("device_state", 0);
		fields.put("b_r", 0);
		fields.put("seq", 0);
		fields.put("by_app", 0);
		fields.put("is_sz", 0);
		fields.put("speed", 6);
		fields.put("sz_label", 1);
		fields.put("dist", 6);
		fields.put("step", 0);
		fields.put("rad", 0);
		fields.put("g_c", 0);
		fields.put("poi", 1);
		fields.put("addr", 1);
		fields.put("total_cal", 6);
		fields.put("city", 1);
	}

	// Every key resolves to the parsed track.
	public Object get(String key) {
		return track;
	}

	public void put(String key, Object value) {
		if ("lat".equals(key)) {
			// Numeric keys are cast to Double or Integer and unboxed, so a null or a value of
			// another boxed type throws.
			track.setLat((Double) value);
		} else if ("lng".equals(key)) {
			track.setLng((Double) value);
		} else if ("c_t".equals(key)) {
			track.setType((Integer) value);
		} else if ("time".equals(key)) {
			// time, sz_label and city take any value through toString, which throws only on null.
			track.setTime(value.toString());
		} else if ("state".equals(key)) {
			track.setState((Integer) value);
		} else if ("b_r".equals(key)) {
			track.setB_r((Integer) value);
		} else if ("seq".equals(key)) {
			track.setSeq((Integer) value);
		} else if ("by_app".equals(key)) {
			track.setByApp((Integer) value);
		} else if ("is_sz".equals(key)) {
			track.setIs_sz((Integer) value);
		} else if ("speed".equals(key)) {
			track.setSpeed((Double) value);
		} else if ("sz_label".equals(key)) {
			track.setSz_label(value.toString());
		} else if ("cal".equals(key)) {
			// cal is written only while the calorie value is zero or below, so it never overrides
			// an earlier positive value, while total_cal always overrides. For example, total_cal
			// 0.5 sets 500, and a later cal of 300 is then ignored.
			if (track.getCal() <= 0) {
				track.setCal((Double) value);
			}
		} else if ("dist".equals(key)) {
			track.setDist((Double) value);
		} else if ("step".equals(key)) {
			track.setStep((Integer) value);
		} else if ("rad".equals(key)) {
			track.setRadius((Integer) value);
		} else if ("g_c".equals(key)) {
			track.setGc((Integer) value);
		} else if ("addr".equals(key)) {
			track.setAddress((String) value);
		} else if ("poi".equals(key)) {
			track.setPoi((String) value);
		} else if("device_state".equals(key)){
			track.setDeviceState((Integer) value);
		} else if("total_cal".equals(key)){
			// total_cal arrives scaled down by 1000
			track.setCal((Double) value * 1000);
		} else if("city".equals(key)) {
			track.setCity(value.toString());
		}
	}
}
