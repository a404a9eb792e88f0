/*
 * Tab holder that creates HomePageFragment instances and, unlike the base no-op, passes index
 * changes to the cached fragment through setTabIndex.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import com.qihoo360.antilostwatch.ui.activity.HomePageFragment;

public class HomeTabHolder extends TabHolder {

    public HomePageFragment newHomePageFragment() {
        return new HomePageFragment();
    }

    @Override
    public TabBaseFragment createFragment() {
        return newHomePageFragment();
    }

    @Override
    public void onIndexChanged(int index) {
        ((HomePageFragment) fragment).setTabIndex(index);
    }
}
