/*
 * Keeps a phone number across an asynchronous request and passes the reply, with that number, to
 * WatchContactFragment.handleSetResponse; onStart and onFinish are empty.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import com.qihoo360.antilostwatch.http.RequestListener;

class ContactPhoneCallback implements RequestListener {
	final WatchContactFragment owner;
	private String phone;
	private WatchContactFragment target;

	public ContactPhoneCallback(WatchContactFragment owner, WatchContactFragment fragment,
			String phone) {
		this.owner = owner;
		this.target = fragment;
		this.phone = phone;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResult(int result, String res) {
		// target is cleared after the first delivery, so any later result becomes a no-op.
		if (target != null) {
			target.handleSetResponse(res, phone);
			target = null;
			phone = null;
		}
	}

	@Override
	public void onFinish() {

	}
}
