/*
 * Parse listener that stamps the fragment's uid onto each safe zone parsed from a SafeZoneBean
 * event. Other events are ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.api.listener.EventListener;
import com.qihoo360.antilostwatch.api.result.BaseEvent;
import com.qihoo360.antilostwatch.dao.model.SafeZone;
import com.qihoo360.antilostwatch.protocol.SafeZoneBean;

class SafeZoneListUidListener implements EventListener {
	final SafeZoneListFragment fragment;

	SafeZoneListUidListener(SafeZoneListFragment safeZoneListFragment) {
		super();
		this.fragment = safeZoneListFragment;
	}

	@Override
	public void onParsed(BaseEvent event) {
		if (event instanceof SafeZoneBean) {
			// get(null) must return a SafeZone for this cast and the setUid call to succeed.
			SafeZone safeZone = (SafeZone) ((SafeZoneBean) event).get(null);
			safeZone.setUid(fragment.uid);
		}
	}
}
