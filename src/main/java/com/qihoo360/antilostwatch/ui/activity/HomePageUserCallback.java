/*
 * A tab refresh hook that hands the current user, which may be null, to the track view. It then
 * reloads today's track and schedules a track query with zero delay.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabRefreshListener;

class HomePageUserCallback implements TabRefreshListener {

	final HomePageFragment fragment;

	HomePageUserCallback(HomePageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		User user = WatchApplication.getCurrentUser();
		fragment.trackView.onUserChanged(user);
		fragment.trackView.loadToday();
		fragment.scheduleTrackQuery(0L);
	}

}
