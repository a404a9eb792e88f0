/*
 * Click listener that passes an add request to the safe-zone list fragment, which it finds in the
 * support fragment manager under that fragment class's name.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SafeZoneListActivityClickListener implements View.OnClickListener {

    final SafeZoneListActivity activity;

    SafeZoneListActivityClickListener(SafeZoneListActivity safezonelistactivity)
    {
        activity = safezonelistactivity;
    }

    @Override
	public void onClick(View v) {
		SafeZoneListFragment zoneListFragment = (SafeZoneListFragment)activity.getSupportFragmentManager().findFragmentByTag(SafeZoneListFragment.class.getName());
		// If no fragment is attached under that tag, the click does nothing.
		if (zoneListFragment != null) {
			zoneListFragment.addNewSafeZone();
		}
	}
    
}
