/*
 * View holder that keeps the icon, label, address and radius views of one inflated safe-zone row,
 * so a reused row is rebound without findViewById.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class SafeZoneItemHolder {
	TextView addressView;
	ImageView iconView;
	TextView labelView;
	TextView radView;
	final SafeZoneListFragment fragment;

  SafeZoneItemHolder(SafeZoneListFragment safeZoneListFragment){
        this.fragment = safeZoneListFragment;
    }
}
