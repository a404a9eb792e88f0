/*
 * Forwards sync progress to a HomeActivity: events go to onUserLoaded, completion goes to
 * refreshUserState and errors go to reloadUserList.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.manager.SyncCallback;
import com.qihoo360.antilostwatch.protocol.DeviceEvent;

public class HomeActivityCallback implements SyncCallback {
	final HomeActivity activity;

	/**
	 * Every forwarded call goes to this field, which is set from the second constructor argument.
	 */
	private HomeActivity target = null;

	public HomeActivityCallback(final HomeActivity activity,
			HomeActivity object) {
		this.activity = activity;
		target = object;
	}

	@Override
	public void onComplete() {
		target.refreshUserState();
		// The target is cleared after completion or after an error; onEvent leaves it in place.
		target = null;
	}

	@Override
	public void onError(int errCode) {
		target.reloadUserList(errCode);
		target = null;
	}

	@Override
	public void onEvent(DeviceEvent event) {
		target.onUserLoaded(event);
	}
}
