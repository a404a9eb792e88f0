/*
 * Long-press version of the row tap: it looks up the silent-time entry at the pressed position and
 * opens the same item menu.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.protocol.SilentItem;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SilentTimeActivity activity;

    ItemLongClickListener(SilentTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        SilentItem silentTime = (SilentItem) activity.silentList.get(position);
        activity.showItemMenu(silentTime);
        // Returning true marks the long press as handled, so no ordinary item click follows it.
        return true;
    }
}
