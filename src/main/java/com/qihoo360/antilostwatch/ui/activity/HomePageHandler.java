/*
 * Passes messages to HomePageFragment until the fragment is being removed. It then forgets the
 * fragment, so every later message is ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Handler;
import android.os.Message;

class HomePageHandler extends Handler {
	private HomePageFragment fragment;

	public HomePageHandler(HomePageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment == null) {
		} else if (fragment.isRemoving()) {
			fragment = null;
		} else {
			fragment.handleMessage(msg);
		}
	}
}
