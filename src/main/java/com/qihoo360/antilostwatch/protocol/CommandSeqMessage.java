/*
 * Response holding a single integer, cmd_seq, read and written through get and put; every other
 * key falls through to JsonResponse.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class CommandSeqMessage extends JsonResponse {
	private int cmdSeq = 0;

	public CommandSeqMessage() {
		super();
		fields.put("cmd_seq", 0);
	}

	@Override
	public Object get(String key) {
		if ("cmd_seq".equals(key))
			return cmdSeq;
		return super.get(key);
	}

	@Override
	public void put(String key, Object value) {
		if ("cmd_seq".equals(key)) {
			// Unboxing here means a null value throws NullPointerException.
			cmdSeq = ((Integer) value).intValue();
		} else {
			super.put(key, value);
		}
	}
}
