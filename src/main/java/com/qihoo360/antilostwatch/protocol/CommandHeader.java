/*
 * Response carrying two integer fields, cmd_seq and msg_id, kept in local fields instead of the
 * parent's storage; all other keys go to JsonResponse.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class CommandHeader extends JsonResponse {
	private int cmdSeq = 0; // 命令序列号
	private int msgId = 0; // 消息ID

	public CommandHeader() {
		super();
		fields.put("cmd_seq", 0);
		fields.put("msg_id", 0);
	}

	@Override
	public Object get(String key) {
		if ("cmd_seq".equals(key))
			return cmdSeq;
		if ("msg_id".equals(key))
			return msgId;
		return super.get(key);
	}

	@Override
	public void put(String key, Object value) {
		if ("cmd_seq".equals(key)) {
			// Values for these keys must be Integer: any other type throws ClassCastException, and
			// null throws NullPointerException on unboxing.
			cmdSeq = (Integer) value;
		} else if ("msg_id".equals(key)) {
			msgId = (Integer) value;
		} else {
			super.put(key, value);
		}
	}

}
