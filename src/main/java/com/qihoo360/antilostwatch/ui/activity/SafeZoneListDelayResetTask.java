/*
 * Runnable that waits one second and then clears the fragment's loading flag. An interrupt ends
 * the wait early, and the flag is still cleared.
 */
package com.qihoo360.antilostwatch.ui.activity;

class SafeZoneListDelayResetTask implements Runnable {
	final SafeZoneListFragment fragment;

	SafeZoneListDelayResetTask(SafeZoneListFragment safeZoneListFragment) {
		super();
		this.fragment = safeZoneListFragment;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		fragment.loading = false;
	}

}
