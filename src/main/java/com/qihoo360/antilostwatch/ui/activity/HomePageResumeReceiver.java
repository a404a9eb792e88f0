/*
 * On any broadcast, has the fragment's track view refresh its record playback through
 * refreshRecordPlay, ignoring the intent's contents.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomePageResumeReceiver extends BroadcastReceiver {

	final HomePageFragment fragment;

	HomePageResumeReceiver(HomePageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.trackView.refreshRecordPlay();
	}
}
