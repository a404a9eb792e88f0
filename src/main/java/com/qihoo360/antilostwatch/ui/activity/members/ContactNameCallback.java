/*
 * Keeps a member name across an asynchronous request and passes the reply, with that name, to
 * WatchContactFragment.handleAdminTransferResponse; only onResult does any work.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import com.qihoo360.antilostwatch.http.RequestListener;

class ContactNameCallback implements RequestListener {
	final WatchContactFragment owner;
	private String name;
	private WatchContactFragment target;

	public ContactNameCallback(WatchContactFragment owner, WatchContactFragment fragment,
			String name) {
		this.owner = owner;
		this.target = fragment;
		this.name = name;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResult(int result, String res) {
		// target and name are cleared after delivery, so a repeated result is ignored.
		if (target != null) {
			target.handleAdminTransferResponse(res, name);
			target = null;
			name = null;
		}
	}

	@Override
	public void onFinish() {

	}
}
