/*
 * Opens the alarm's action menu on a tap. The row position indexes the activity's alarms list
 * directly, which is the same list AlarmAdapter renders.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.protocol.AlarmItem;

class AlarmItemClickListener implements AdapterView.OnItemClickListener {

    AlarmItemClickListener(AlarmClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        AlarmItem item = (AlarmItem)activity.alarms.get(position);
        activity.showItemMenu(item);
    }

    final AlarmClockActivity activity;
}
