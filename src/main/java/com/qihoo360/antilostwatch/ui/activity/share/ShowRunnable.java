/*
 * Makes the fragment's arrivedHomeImage visible when run; it changes a view, so it must run on the
 * UI thread.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import android.view.View;

class ShowRunnable implements Runnable {
	final ShareDisplayFragment fragment;

	ShowRunnable(ShareDisplayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.arrivedHomeImage.setVisibility(View.VISIBLE);
	}
}
