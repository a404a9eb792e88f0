/*
 * Forwards the id from each load callback to the track fragment's reloadIfSameId, passing every id
 * on without filtering.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.qihoo360.antilostwatch.manager.SplashListener;

class HistoryTitleListener implements SplashListener {
    private HistoryTrackFragment fragment;

    public HistoryTitleListener(HistoryTrackFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onLoaded(String id) {
        this.fragment.reloadIfSameId(id);
    }
}
