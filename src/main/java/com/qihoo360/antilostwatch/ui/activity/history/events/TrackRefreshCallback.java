/*
 * Answers a page's refresh request by calling the activity's isAppOnTop.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

class TrackRefreshCallback implements RefreshCallback {
    final HistoryTrackActivity activity;

    TrackRefreshCallback(HistoryTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.isAppOnTop();
    }
}
