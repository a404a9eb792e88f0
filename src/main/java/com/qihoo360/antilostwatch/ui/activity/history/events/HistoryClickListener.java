/*
 * Click handler that asks the history track fragment to zoom the map onto its focused track,
 * whichever view was clicked.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.view.View;

class HistoryClickListener implements View.OnClickListener {
    final HistoryTrackFragment fragment;

    HistoryClickListener(HistoryTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.zoomToFocusTrack();
    }
}
