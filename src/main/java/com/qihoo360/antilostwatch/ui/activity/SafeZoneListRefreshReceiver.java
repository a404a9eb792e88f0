/*
 * Broadcast receiver that reloads the fragment's safe zones for its current uid whenever an intent
 * arrives. It does not read the intent's action or extras.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SafeZoneListRefreshReceiver extends BroadcastReceiver {

	final SafeZoneListFragment fragment;

    SafeZoneListRefreshReceiver(SafeZoneListFragment safezonelistfragment) {
        fragment = safezonelistfragment;
    }

    @Override
	public void onReceive(Context context, Intent intent) {
		fragment.reloadZones(fragment.uid);
	}
}
