/*
 * Runnable that, when it runs, calls reloadZones with the fragment's uid at that moment.
 */
package com.qihoo360.antilostwatch.ui.activity;

class SafeZoneListReloadTask implements Runnable {
	final SafeZoneListFragment fragment;

    SafeZoneListReloadTask(SafeZoneListFragment safeZoneListFragment) {
		super();
		this.fragment = safeZoneListFragment;
	}

	@Override
	public void run() {
		fragment.reloadZones(fragment.uid);
	}

}
