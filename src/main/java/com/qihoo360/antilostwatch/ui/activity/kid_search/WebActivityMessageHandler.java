/*
 * Handler callback for the web activity: message 1 reloads the page in its web view fragment, and
 * other messages are ignored. Returning false lets the Handler handle them too.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.os.Handler;
import android.os.Message;

class WebActivityMessageHandler implements Handler.Callback {
	final KidSearchWebActivity activity;

	WebActivityMessageHandler(final KidSearchWebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:

			this.activity.webViewFragment.reloadPage();
			break;
		}
		return false;
	}
}
