/*
 * Reads the row position that AlarmAdapter stored in the switch's tag and asks the adapter's
 * activity to toggle that alarm. A view without an Integer tag would throw.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class AlarmSwitchClickListener implements View.OnClickListener {

    AlarmSwitchClickListener(AlarmAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int position = ((Integer)view.getTag()).intValue();
        adapter.activity.toggleAlarm(position);
    }

    final AlarmAdapter adapter;
}
