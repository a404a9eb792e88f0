/*
 * One-shot request listener that passes a modify response and its key to handleModifyResponse on
 * the target safe-zone activity. After that first delivery it drops its references, so later
 * results are ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.dao.model.SafeZone;
import com.qihoo360.antilostwatch.http.RequestListener;

class SafeZoneActivityCallback implements RequestListener {
	private SafeZoneActivity target;
	private String key;
	private SafeZone zone;
	final SafeZoneActivity activity;

	public SafeZoneActivityCallback(SafeZoneActivity safeZoneActivity,
			SafeZoneActivity target, String key, SafeZone zone) {
		activity = safeZoneActivity;
		this.target = target;
		this.key = key;
		this.zone = zone;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResult(int code, String response) {
		if (target != null) {
			target.handleModifyResponse(response, key);
			// Clearing target makes the null check fail on any repeat call, and it releases the
			// activity, the key and the zone.
			this.target = null;
			this.key = null;
			this.zone = null;
		}
	}

	@Override
	public void onFinish() {

	}

}
