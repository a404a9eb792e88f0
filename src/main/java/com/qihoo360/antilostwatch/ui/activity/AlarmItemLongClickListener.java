/*
 * Long-press counterpart of AlarmItemClickListener that opens the same action menu for the alarm
 * at the pressed position.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.protocol.AlarmItem;

class AlarmItemLongClickListener implements AdapterView.OnItemLongClickListener {

    AlarmItemLongClickListener(AlarmClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        AlarmItem item = (AlarmItem)activity.alarms.get(position);
        activity.showItemMenu(item);
        // Returning true marks the long press as handled, so the framework does not also fire a
        // normal item click.
        return true;
    }

    final AlarmClockActivity activity;
}
