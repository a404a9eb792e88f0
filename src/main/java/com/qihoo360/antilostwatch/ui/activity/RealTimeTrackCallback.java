/*
 * Holds one real-time track and, on refresh, passes it to the home page's track view only if it
 * belongs to the current user.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.RealTimeTrack;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabRefreshListener;

class RealTimeTrackCallback implements TabRefreshListener {

	private RealTimeTrack track;
	final HomePageFragment fragment;

	public RealTimeTrackCallback(HomePageFragment fragment, RealTimeTrack track) {
		this.fragment = fragment;
		this.track = null;
		this.track = track;
	}

	@Override
	public void onRefresh() {
		User user = WatchApplication.getCurrentUser();
		// All four checks must pass: there is a user, a track and a track view, and the track's
		// uid equals the user's id. A track with any other uid is dropped.
		if (user != null && track != null && fragment.trackView != null
				&& user.getId().equals(track.getUid()))
			fragment.trackView.onRealtimeTrack(track);
	}

}
