/*
 * Handles a tab tap: it closes an open popup menu, maps the tab index to its page, marks that
 * page's enter type as 1 and jumps there without animation.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.activity.tabs.TabClickCallback;
import com.qihoo360.antilostwatch.ui.view.red_point.RedPointManager;

class TabSelectListener implements TabClickCallback {
	final HomeBaseUiActivity activity;

	TabSelectListener(HomeBaseUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(View view, int index, int msgCount) {
		if (activity.popMenu != null && activity.popMenu.isShowing()) {
			activity.popMenu.dismiss();
		}
		int position = activity.getPageIndex(index);
		activity.getTabFragment(position).setEnterType(1);
		// Without animation the pager stays idle, so TabPageChangeListener.onPageSelected queues
		// the show and hide itself.
		activity.homeViewPager.setCurrentItem(position, false);
		// Index 3 is the tab index, not the page position; tapping that tab clears the red point
		// stored under function_id_tab_setting_key.
		if (index == 3) {
			RedPointManager.getInstance(activity.getApplicationContext())
					.setRedPoint("function_id_tab_setting_key", false);
		}
	}

}
