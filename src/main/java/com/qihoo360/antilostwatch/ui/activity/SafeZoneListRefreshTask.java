/*
 * Runnable that reloads the fragment's safe zones for the uid the fragment holds when the task
 * runs.
 */
package com.qihoo360.antilostwatch.ui.activity;

class SafeZoneListRefreshTask implements Runnable {
	final SafeZoneListFragment fragment;

	SafeZoneListRefreshTask(SafeZoneListFragment safeZoneListFragment) {
		super();
		this.fragment = safeZoneListFragment;
	}

	@Override
	public void run() {
		fragment.reloadZones(fragment.uid);
	}

}
