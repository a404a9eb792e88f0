/*
 * Notified when a page asks for a refresh; HistoryPage passes it to each fragment it creates.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

public interface RefreshCallback {
    void onRefresh();
}
