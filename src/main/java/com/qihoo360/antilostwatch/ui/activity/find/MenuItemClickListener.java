/*
 * Forwards each click on a popup row to the owning FindWebActivity, which acts on the clicked
 * view's id.
 */
package com.qihoo360.antilostwatch.ui.activity.find;

import android.view.View;

class MenuItemClickListener implements View.OnClickListener {
    final FindWebActivity activity;

    MenuItemClickListener(FindWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        activity.onMenuItemClick(id);
    }
}
