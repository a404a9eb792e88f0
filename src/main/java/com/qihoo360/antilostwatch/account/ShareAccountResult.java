/*
 * Collects a JSON login reply straight into a ShareAccount. The fields table registers each
 * expected key with its type code. JsonParser then calls put once per key, and put routes each
 * value into the account. The account starts with share_type 4 and the current time as its auth
 * time.
 */
package com.qihoo360.antilostwatch.account;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.dao.model.ShareAccount;

public class ShareAccountResult extends BaseValueMap {
	private int retCode = 0;
	private ShareAccount account = null;

	public ShareAccountResult() {
		this.account = new ShareAccount();
		account.setShare_type(4);
		account.setAuth_time(System.currentTimeMillis());
		// type codes: 0 int, 1 string
		this.fields.put("ret", 0);
		this.fields.put("pay_token", 1);
		this.fields.put("pf", 1);
		this.fields.put("expires_in", 1);
		this.fields.put("openid", 1);
		this.fields.put("pfkey", 1);
		this.fields.put("access_token", 1);
	}

	@Override
	public Object get(String key) {
		// Any key other than ret returns the whole account.
		if ("ret".equals(key)) {
			return retCode;
		}
		return account;
	}

	@Override
	public void put(String key, Object value) {
		if ("ret".equals(key)) {
			// ret is registered as type 0, so JsonParser delivers an Integer here.
			this.retCode = (Integer) value;
		} else if ("pay_token".equals(key)) {
			this.account.setPay_token((String) value);
		} else if ("pf".equals(key)) {
			this.account.setPf((String) value);
		} else if ("expires_in".equals(key)) {
			// expires_in arrives as a string of seconds and is stored as an absolute time in
			// milliseconds: 7200 parsed at time T becomes T + 7,200,000.
			this.account.setExpires_in(System.currentTimeMillis() + 1000 * Long.parseLong((String) value));
		} else if ("openid".equals(key)) {
			this.account.setOpenid((String) value);
		} else if ("pfkey".equals(key)) {
			this.account.setPfkey((String) value);
		} else if ("access_token".equals(key)) {
			this.account.setAccessToken((String) value);
		}
	}
}
