/*
 * Request listener for the silent list. It passes the first result message to the activity's
 * requestSilentList with true, then clears its reference so any later result is ignored; onStart
 * and onFinish do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.http.RequestListener;

class SilentListCallback implements RequestListener {

	final SilentTimeActivity activity;
	private SilentTimeActivity activity2;
	
	public SilentListCallback(SilentTimeActivity activity, SilentTimeActivity activity2) {
		this.activity = activity;
		this.activity2 = activity2;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResult(int result, String msg) {
		if (activity2 != null) {
			activity2.requestSilentList(msg, true);
			activity2 = null;
		}
	}

	@Override
	public void onFinish() {

	}
	
}
