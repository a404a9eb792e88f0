/*
 * One page of the history pager, holding at most one LocationBaseFragment that is either created
 * on demand or adopted from an existing one. Loading, view updates and resume calls reach the
 * fragment only while it exists and isn't being removed. Calls made before it exists or during its
 * removal do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.support.v4.app.Fragment;

import com.qihoo360.antilostwatch.dao.model.User;

import java.util.Date;

public abstract class HistoryPage {
	protected LocationBaseFragment fragment = null;

	private RefreshCallback refreshListener;
	private CurrentDayCallback dayListener;

	HistoryPage(CurrentDayCallback dayListener,
			RefreshCallback refreshListener) {
		this.dayListener = dayListener;
		this.refreshListener = refreshListener;
	}

	/**
	 * Creates the fragment on first use and wires the day and refresh listeners into it; later
	 * calls return the same object.
	 */
	Fragment getFragment() {
		if (this.fragment == null) {
			this.fragment = createFragment();
			this.fragment.setPageListener(this.dayListener);
			this.fragment.setRefreshListener(this.refreshListener);
		}
		return this.fragment;
	}

	public abstract LocationBaseFragment createFragment();

	public void onIndexChanged(int data) {
		return;
	}

	/**
	 * Only fills an empty slot and keeps a fragment already held; unlike getFragment it sets no
	 * listeners.
	 */
	public void attachFragment(Fragment fragment) {
		if (this.fragment == null) {
			this.fragment = (LocationBaseFragment) fragment;
		}
	}

	public void updateData(User user, Date currDay, boolean isCurrent) {
		if (this.fragment != null && !this.fragment.isRemoving()) {
			this.fragment.loadData(user, currDay, isCurrent);
		}
	}

	void bindFragment(LocationBaseFragment fragment) {
		this.fragment = fragment;
		this.dayListener = null;
		this.refreshListener = null;
	}

	public void updateView() {
		if (this.fragment != null && !this.fragment.isRemoving()) {
			if (!this.fragment.isStubInflated()) {
				this.fragment.refresh();
			} else {
				this.fragment.ensureInflated();
			}
		}
	}

	public void resume() {
		if (this.fragment != null && !this.fragment.isRemoving()) {
			this.fragment.refresh();
		}
	}
}
