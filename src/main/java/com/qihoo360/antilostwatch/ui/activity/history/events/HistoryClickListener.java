package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.view.View;

/**
 * Any click zooms the map to the focused track.
 */
class HistoryClickListener implements View.OnClickListener {
    final HistoryTrackFragment fragment;

    HistoryClickListener(HistoryTrackFragment paramHistoryFragment) {
        this.fragment = paramHistoryFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.zoomToFocusTrack();
    }
}
