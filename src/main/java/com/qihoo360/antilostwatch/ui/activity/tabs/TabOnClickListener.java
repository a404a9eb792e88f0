/*
 * Click listener bound to one tab position: it marks that tab as selected in TabViewGroup and then
 * notifies the group's callback, if one is set.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import android.view.View;

/**
 * Tab 的点击监控
 */
class TabOnClickListener implements View.OnClickListener {

    final TabViewGroup group;
    private int position = -1;

    public TabOnClickListener(TabViewGroup g, int pos) {
        this.group = g;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        // The selection is updated before the callback runs, so the callback already sees the new
        // tab as selected.
        group.setTabOneViewSelected(position);
        if (group.callback != null) {
            group.callback.onTabSelected(v, position, v.getId());
        }
    }
}
