/*
 * A tab refresh hook that reloads today's track into the fragment's track view through loadToday.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.ui.activity.tabs.TabRefreshListener;

class HomePageTabCallbackRefresh implements TabRefreshListener {

	final HomePageFragment fragment;

	HomePageTabCallbackRefresh(HomePageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.trackView.loadToday();
	}

}
