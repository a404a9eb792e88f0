/*
 * A tab refresh hook that calls refreshTrackDay(false) on the track view, the same work
 * HomePageRefreshReceiver does on a broadcast.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.ui.activity.tabs.TabRefreshListener;

class HomePageTabCallbackLoad implements TabRefreshListener {

	final HomePageFragment fragment;

	HomePageTabCallbackLoad(HomePageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.trackView.refreshTrackDay(false);
	}
}
