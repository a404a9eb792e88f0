/*
 * Notified when a page's current day changes; HistoryPage hands it to each fragment it creates.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

public interface CurrentDayCallback {
    void onDayChanged();
}
