/*
 * On any broadcast, calls refreshTrackDay(false) on the fragment's track view, the same call
 * HomePageTabCallbackLoad makes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomePageRefreshReceiver extends BroadcastReceiver {

	final HomePageFragment fragment;

	HomePageRefreshReceiver(HomePageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.trackView.refreshTrackDay(false);
	}
}
