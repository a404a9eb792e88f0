/*
 * Hides the address search fragment when its button is clicked.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.View;

class SearchAddrButtonListener implements View.OnClickListener {
	final SearchAddrFragement fragment;

	SearchAddrButtonListener(final SearchAddrFragement fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.hide();
	}
}
