package com.qihoo360.antilostwatch.ui.view.track;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row of the baby menu, kept as the row's tag.
 */
class BabyViewHolder {
    ImageView headIcon;
    View contentView;
    TextView nameText;
    ImageView readPoint;
}
