/*
 * Holds the child views of one contact row. They are found once when the row is inflated and
 * stored as the row's tag, so recycled rows skip findViewById.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
    final WatchContactFragment fragment;
    public ImageView icon;
    public TextView name;
    public TextView phone;
    public TextView admin;
    public TextView info;
    public ImageView group;
    public Button rightButton;

    ContactViewHolder(WatchContactFragment fragment) {
        this.fragment = fragment;
    }
}
