/*
 * Toggles the user-switch popup on click: when hidden it is shown through
 * HomeActivity.showUserMenu, otherwise the header is collapsed and the popup dismissed.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;

class HomeClickListener implements View.OnClickListener {

	final HomeActivity activity;

	HomeClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A click does nothing until popMenu exists.
		if (activity.popMenu == null) {
		} else if (!activity.popMenu.isShowing()) {
			HomeActivity.showUserMenu(activity, activity.userMenuView);
		} else {
			// The arrow and expanded state are reset before dismissing, so the header matches the
			// closed menu.
			activity.userMenuView.setArrowResource(R.drawable.change_user_down);
			activity.userMenuView.setExpanded(false);
			activity.popMenu.dismiss();
		}
	}

}
