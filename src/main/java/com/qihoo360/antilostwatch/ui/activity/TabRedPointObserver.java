/*
 * Observes QidObservable and updates the red dots on the home tab and on tab 2 from each
 * DisplayState. Every such state is then passed to onDataChanged, and notifications from other
 * observables are ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.manager.DisplayState;
import com.qihoo360.antilostwatch.manager.QidObservable;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabOneView;

import java.util.Observable;
import java.util.Observer;

class TabRedPointObserver implements Observer {

	final HomeBaseUiActivity activity;

	TabRedPointObserver(HomeBaseUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void update(Observable qidObservable, Object state) {
		if (qidObservable instanceof QidObservable) {
			// State 0 updates the home tab dot and state 1 the dot on tab 2; any other state
			// changes no dot but still reaches onDataChanged.
			DisplayState newState = (DisplayState) state;
			User user = WatchApplication.getCurrentUser();
			switch (newState.state) {
			case 0:
				TabOneView homeTab = activity.getHomeTabView();
				// With no current user the home dot is hidden. With a user, only a state whose
				// message equals the user's id changes it, so states for other ids are skipped.
				if (user != null) {
					if (user.getId().equals(newState.message)) {
						// A dot shows only when the state is enabled and page 2 is not current;
						// for example, an enabled state while page 2 is on screen hides it.
						if (newState.enabled
								&& activity.homeViewPager.getCurrentItem() != 2) {
							homeTab.setTabRedPointVisibility(View.VISIBLE);
						} else {
							homeTab.setTabRedPointVisibility(View.INVISIBLE);
						}
					}
				} else {
					homeTab.setTabRedPointVisibility(View.INVISIBLE);
				}
				break;
			case 1:
				TabOneView settingTabView = activity.tabGroup
						.getTabAt(2);
				if (newState.enabled
						&& activity.homeViewPager.getCurrentItem() != 2) {
					settingTabView.setTabRedPointVisibility(View.VISIBLE);
				} else {
					settingTabView.setTabRedPointVisibility(View.INVISIBLE);
				}
				break;
			}
			activity.onDataChanged(newState);
		}
	}

}
