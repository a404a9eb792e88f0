/*
 * Refresh callback stored in a PendingUpdate; running it reloads the settings fragment through
 * refreshData.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

class SettingFragmentRefresher implements TabRefreshListener {

    final TabSettingFragment fragment;

    SettingFragmentRefresher(TabSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.refreshData();
    }
}
