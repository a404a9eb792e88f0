/*
 * Switches the fragment between its list and its empty state by item count: a count above zero
 * shows the list and hides the loading views, and any other count hides the list and shows
 * no-data.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.View;

class KidSearchCountListener implements ItemCountListener {
	final KidSearchMYFragment fragment;

	KidSearchCountListener(final KidSearchMYFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onCountChanged(int count) {
		if (count > 0) {
			this.fragment.refreshList.setVisibility(View.VISIBLE);
			this.fragment.loadingView.hideAll();
		} else {
			this.fragment.refreshList.setVisibility(View.GONE);
			this.fragment.loadingView.showNoData();
		}
	}
}
