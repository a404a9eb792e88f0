/*
 * Handles taps on the title bar's more button by toggling the owning activity's dropdown menu
 * through showMoreMenu.
 */
package com.qihoo360.antilostwatch.ui.activity.find;

import android.view.View;

class MoreButtonListener implements View.OnClickListener {
    final FindWebActivity activity;

    MoreButtonListener(FindWebActivity activity) {
        this.activity = activity;
    }

    // 显示选项的内容(pop)
    @Override
    public void onClick(View v) {
        activity.showMoreMenu();
    }
}
