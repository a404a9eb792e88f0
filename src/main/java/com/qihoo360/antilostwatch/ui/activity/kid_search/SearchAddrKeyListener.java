/*
 * Runs a POI search at once with the input text on key code 66 with action 1, and consumes that
 * event.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.KeyEvent;
import android.view.View;

class SearchAddrKeyListener implements View.OnKeyListener {
	final SearchAddrFragement fragment;

	SearchAddrKeyListener(final SearchAddrFragement fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean isConsume = false;
		if ((66 == keyCode) && (event.getAction() == 1)) {
			// Removing pending message 1 cancels the delayed search queued by the text watcher, so
			// the same text is not searched twice.
			this.fragment.handler.removeMessages(1);
			this.fragment.searchPoi(this.fragment.searchInput.getText()
					.toString(), null);
			isConsume = true;
		}
		return isConsume;
	}
}
