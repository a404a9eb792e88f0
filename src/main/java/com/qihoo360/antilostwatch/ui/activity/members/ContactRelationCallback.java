/*
 * Keeps a MemberInfo across an asynchronous request and forwards the reply, with that member, to
 * WatchContactFragment.handleRemoveWatchResponse; the start and finish hooks do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.ui.activity.members.model.MemberInfo;

class ContactRelationCallback implements RequestListener {
	final WatchContactFragment owner;
	private WatchContactFragment target;
	private MemberInfo response;

	public ContactRelationCallback(WatchContactFragment owner, WatchContactFragment fragment,
			MemberInfo response) {
		this.owner = owner;
		this.target = fragment;
		this.response = response;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResult(int result, String res) {
		// Only the reply string is forwarded, not the int result, and clearing target means only
		// the first reply reaches the fragment.
		if (target != null) {
			target.handleRemoveWatchResponse(res, response);
			target = null;
			response = null;
		}
	}

	@Override
	public void onFinish() {

	}
}
