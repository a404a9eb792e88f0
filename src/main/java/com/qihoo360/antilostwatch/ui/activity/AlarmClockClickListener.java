package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

/**
 * Click listener tied to an AlarmClockActivity whose onClick does nothing, so clicks routed to it
 * have no effect.
 */
class AlarmClockClickListener implements View.OnClickListener {

    AlarmClockClickListener(AlarmClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }

    final AlarmClockActivity activity;
}
