/*
 * Callback run to refresh a tab; PendingUpdate stores one for later.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

public interface TabRefreshListener {
    public void onRefresh();
}
