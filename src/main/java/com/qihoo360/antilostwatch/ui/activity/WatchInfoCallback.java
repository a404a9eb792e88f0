/*
 * Operation listener for the watch info screen. A plain completion sends the user home, and a
 * flagged completion sends the unbind command only when the flag is true; result codes are
 * ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.manager.OperationListener;

class WatchInfoCallback implements OperationListener {

	final WatchInfoFragment fragment;

	WatchInfoCallback(WatchInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete(int result) {
		fragment.gotoHome(fragment.activity);
	}

	@Override
	public void onCompleteWithFlag(int result, boolean flag) {
		if (flag) {
			fragment.sendUnbindCommand();
		}
	}

}
