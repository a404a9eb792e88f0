/*
 * Turns a tap on a silent-time row into its entry in the activity's silentList, found by position,
 * and opens the item menu for that entry.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.protocol.SilentItem;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final SilentTimeActivity activity;

    ItemClickListener(SilentTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes silentList directly, so rows and silentList must stay in the
        // same order.
        SilentItem silentTime = (SilentItem) activity.silentList.get(position);
        activity.showItemMenu(silentTime);
    }
}
