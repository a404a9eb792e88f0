/*
 * Response with an integer proc_state and a string admin_pn, both stored locally; other keys go to
 * JsonResponse.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class ProcessStateMessage extends JsonResponse {
	private int procState = 0; // 处理状态
	private String adminPn = ""; // 管理员电话号

	public ProcessStateMessage() {
		super();
		fields.put("proc_state", 0);
		fields.put("admin_pn", 1);
	}

	@Override
	public Object get(String key) {
		if ("proc_state".equals(key))
			return procState;
		if ("admin_pn".equals(key))
			return adminPn;
		return super.get(key);
	}

	@Override
	public void put(String key, Object value) {
		if ("proc_state".equals(key)) {
			// proc_state must be an Integer: another type throws ClassCastException, and null
			// throws NullPointerException on unboxing.
			procState = (Integer) value;
		} else if ("admin_pn".equals(key)) {
			adminPn = (String) value;
		} else {
			super.put(key, value);
		}
	}

}
