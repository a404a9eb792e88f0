/*
 * Debounces the search input. Each edit cancels the pending message 1, and non-empty text queues a
 * new one carrying the text 500 ms later, so only text left after a pause reaches the handler.
 * Clearing the text instead empties the results and hides the address container.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchAddrTextWatcher implements TextWatcher {
	final SearchAddrFragement fragment;

	SearchAddrTextWatcher(final SearchAddrFragement fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Pending searches are cancelled here too, so a stale query cannot refill the emptied
		// list.
		if ((s == null) || (TextUtils.isEmpty(s.toString()))) {
			this.fragment.handler.removeMessages(1);
			this.fragment.adapter.setData(null);
			this.fragment.addressContainer.setVisibility(View.GONE);
		} else {
			this.fragment.handler.removeMessages(1);
			final Message handleMsg = new Message();
			handleMsg.what = 1;
			handleMsg.obj = s.toString();
			this.fragment.handler.sendMessageDelayed(handleMsg, 500L);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
