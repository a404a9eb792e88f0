package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class StepLogItem extends JsonResponse {
	private float dist = 0;
	private int step = 0;
	private float cal = 0;
	private String date = null;
	
	public StepLogItem() {
		fields.put("dist", 6);
		fields.put("step", 0);
		fields.put("cal", 6);
		fields.put("date", 1);
	}
	
	/**
	 * A Number or a numeric String parses; anything else gives 0. For example, "350" or
	 * Integer 350 give 350, but "3.5" gives 0.
	 */
	private int parseStep(Object value) {
		try {
			if (value instanceof Number) return ((Number) value).intValue();
			return Integer.parseInt((String) value);
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * A Number or a numeric String parses: "1.25" or Double 1.25 give 1.25f, while null or "x" give 0.
	 */
	private float parseDist(Object value) {
		try {
			if (value instanceof Number) return ((Number) value).floatValue();
			return Float.parseFloat((String) value);
		} catch (Exception e) {
			return 0;
		}
	}
	
	public Object get(String key) {
		if ("dist".equals(key)) {
			return dist;
		} else if ("step".equals(key)) {
			return step;
		} else if ("cal".equals(key)) {
			return cal;
		} else if ("date".equals(key)) {
			return date;
		} else {
			return super.get(key);
		}
	}

	public void put(String key, Object value) {
		if ("dist".equals(key)) {
			this.dist = parseDist(value);
		} else if ("step".equals(key)) {
			this.step = parseStep(value);
		} else if ("cal".equals(key)) {
			// cal is parsed by the same float rule as dist.
			this.cal = parseDist(value);
		} else if ("date".equals(key)) {
			this.date = (String) value;
		} else {
			super.put(key, value);
		}
	}
}
