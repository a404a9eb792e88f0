package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

/**
 * Told which item of the NaviBarView was tapped: route, remote control, messages or settings.
 */
public interface NaviItemClickListener {
    /**
     * item is the tapped view itself; compare it with the bar's item fields.
     */
    void onItemClick(View item);
}
