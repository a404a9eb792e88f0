/*
 * One-shot request listener that, on the first result, passes the response, key and zone to
 * onDeleteResponse on the target fragment. It then clears all three references, so later results
 * do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.dao.model.SafeZone;
import com.qihoo360.antilostwatch.http.RequestListener;

class SafeZoneListSaveCallback implements RequestListener {

	private SafeZoneListFragment target;
	private String key;
	private SafeZone zone;
	final SafeZoneListFragment fragment;

	public SafeZoneListSaveCallback(SafeZoneListFragment safeZoneListFragment,
			SafeZoneListFragment target, String key, SafeZone zone) {
		fragment = safeZoneListFragment;
		this.target = target;
		this.key = key;
		this.zone = zone;
	}

	@Override
	public void onStart() {

	}

	/**
	 * The status code is ignored; the outcome is read from the response body alone.
	 */
	@Override
	public void onResult(int code, String response) {
		if (target != null) {
			target.onDeleteResponse(response, key, zone);
			this.target = null;
			this.key = null;
			this.zone = null;
		}
	}

	@Override
	public void onFinish() {

	}
}
