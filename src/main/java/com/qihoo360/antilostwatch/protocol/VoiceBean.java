/*
 * Stores voice message fields from a JSON response: voice_key as text, and voice_length and
 * user_msg_id as ints. Other keys go to the parent.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class VoiceBean extends JsonResponse {
	public VoiceBean() {
		fields.put("voice_key", 1);
		fields.put("voice_length", 0);
		fields.put("user_msg_id", 0);
	}

	@Override
	public Object get(String key) {
		if ("voice_key".equals(key)) {
			return voiceKey;
		} else if ("user_msg_id".equals(key)) {
			return userMsgId;
		} else if ("voice_length".equals(key)) {
			return voiceLength;
		}
		return super.get(key);
	}

	@Override
	public void put(String k, Object v) {
		if ("voice_key".equals(k)) {
			// Any value is converted with toString, so a null value throws.
			voiceKey = v.toString();
		} else if ("user_msg_id".equals(k)) {
			// A null or non-Integer value throws when it is unboxed into the int field.
			userMsgId = (Integer) v;
		} else if ("voice_length".equals(k)) {
			voiceLength = (Integer) v;
		} else {
			super.put(k, v);
		}
	}

	private int userMsgId = 0;

	private String voiceKey = "";

	private int voiceLength = 0;
}
