/*
 * One-shot request listener that passes a zone-list response and its key to onZoneListResponse on
 * the target fragment. It then clears both references, so repeated results are dropped.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.http.RequestListener;

class SafeZoneListCallback implements RequestListener {

	private SafeZoneListFragment target;
	private String key;
	final SafeZoneListFragment fragment;

	public SafeZoneListCallback(SafeZoneListFragment safeZoneListFragment,
			SafeZoneListFragment target, String key) {
		fragment = safeZoneListFragment;
		this.target = target;
		this.key = key;
	}

	@Override
	public void onStart() {

	}

	/**
	 * The status code is not consulted.
	 */
	@Override
	public void onResult(int code, String response) {
		if (target != null) {
			target.onZoneListResponse(response,key);
			this.target = null;
			this.key = null;
		}
	}

	@Override
	public void onFinish() {

	}

}
