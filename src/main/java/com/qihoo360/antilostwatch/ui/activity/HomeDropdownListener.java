/*
 * When the user-switch popup menu closes, returns the home header's menu view to its collapsed
 * state with the down arrow, keeping the icon and the expanded flag in step.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.track.PopMenuCloseListener;

class HomeDropdownListener implements PopMenuCloseListener {
    final HomeActivity activity;

    HomeDropdownListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        activity.userMenuView.setArrowResource(R.drawable.change_user_down);
        activity.userMenuView.setExpanded(false);
    }
}
