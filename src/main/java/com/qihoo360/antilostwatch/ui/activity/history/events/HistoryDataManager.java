package com.qihoo360.antilostwatch.ui.activity.history.events;

/**
 * Process-wide holder of the history pages' state; the home screen drops it when it is destroyed,
 * so the next history page starts afresh.
 */
public class HistoryDataManager {

    private static HistoryDataManager instance = null;

    /**
     * This only drops the reference. Nothing held by the old instance is cleared here.
     */
    public static synchronized void destroyInstance() {
        instance = null;
    }
}
