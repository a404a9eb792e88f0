/*
 * Handler callback for the address activity: message 1 starts locating, and other messages are
 * ignored. Returning false lets the Handler's own handleMessage run as well.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.os.Handler;
import android.os.Message;

class MissAddrMessageHandler implements Handler.Callback {
	final KidMissAddrActivity activity;

	MissAddrMessageHandler(final KidMissAddrActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.activity.startLocating();
			break;
		}
		return false;
	}
}
