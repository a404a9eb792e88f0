package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

/**
 * Shared click handler of the bar's items: the tapped item becomes the selected one and the bar's
 * listener, when set, is told.
 */
class NaviItemClickAdapter implements View.OnClickListener {
    final NaviBarView bar;

    NaviItemClickAdapter(NaviBarView bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        // Exactly the tapped item ends selected. A view that is none of the four deselects all of
        // them.
        bar.routeItem.setSelected(v == bar.routeItem);
        bar.remoteControlItem.setSelected(v == bar.remoteControlItem);
        bar.messageItem.setSelected(v == bar.messageItem);
        bar.settingItem.setSelected(v == bar.settingItem);
        if (bar.listener != null) {
            // Told after the selection changes, so the listener sees the new state.
            bar.listener.onItemClick(v);
        }
    }
}
