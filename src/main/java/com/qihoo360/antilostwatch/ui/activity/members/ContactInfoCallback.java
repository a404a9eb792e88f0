/*
 * Keeps a contact's name and phone across an asynchronous request and hands the reply, with both
 * values, to WatchContactFragment.handleDeleteResponse; onStart and onFinish do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import com.qihoo360.antilostwatch.http.RequestListener;

class ContactInfoCallback implements RequestListener {
	final WatchContactFragment owner;
	WatchContactFragment target;

	private String name;
	private String phone;

	public ContactInfoCallback(WatchContactFragment owner, WatchContactFragment fragment,
			String name, String phone) {
		this.owner = owner;
		this.target = fragment;
		this.name = name;
		this.phone = phone;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResult(int result, String res) {
		// Clearing target after the first delivery makes any later onResult call do nothing, so
		// the reply is handled at most once.
		if (target != null) {
			target.handleDeleteResponse(res, phone, name);
			phone = null;
			target = null;
		}
	}

	@Override
	public void onFinish() {

	}
}
