/*
 * Click listener that opens the set-safe-zone screen under the default zone name. It does so only
 * when the fragment's startLoadingOnce() returns true; otherwise the click is ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;

class SafeZoneListAddClickListener implements View.OnClickListener {

    final SafeZoneListFragment fragment;

    SafeZoneListAddClickListener(SafeZoneListFragment safezonelistfragment) {
        fragment = safezonelistfragment;
    }

    @Override
	public void onClick(View v) {
		if (fragment.startLoadingOnce()) {
			fragment.openSetSafeZone(fragment.getString(R.string.safezone_defualt_name));
		}
	}
}
