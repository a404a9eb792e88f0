/*
 * Caches one icon row's image, label and radio-state views; IconListAdapter keeps it as the row's
 * tag.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.widget.ImageView;
import android.widget.TextView;

class IconViewHolder {
    final WatchContactIconActivity activity;
    public ImageView icon;
    public TextView label;
    public ImageView state;

    IconViewHolder(WatchContactIconActivity activity) {
        this.activity = activity;
    }
}
