/*
 * Per-row cache of the five child views that AlarmAdapter looks up when a row is inflated and
 * stores in the row's tag. Later binds reuse these references instead of searching the layout
 * again.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class AlarmViewHolder {

    AlarmViewHolder(AlarmClockActivity activity) {
        this.activity = activity;
    }

    public ImageView switchView;
    public TextView timeView;
    public TextView weekView;
    public TextView nameView;
    public View lineView;

    final AlarmClockActivity activity;
}
