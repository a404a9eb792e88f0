/*
 * Click listener that calls updateFragment(false) on its WatchContactActivity each time the view
 * is tapped.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

class HideWatchPanelListener implements View.OnClickListener {
	final WatchContactActivity activity;

	HideWatchPanelListener(WatchContactActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View view) {
		activity.updateFragment(false);
	}
}
