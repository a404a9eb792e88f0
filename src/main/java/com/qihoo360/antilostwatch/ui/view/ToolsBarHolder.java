package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.ui.view.track.TrackObserver;

/**
 * Holds the toolbar for TrackObserver callbacks on this view.
 */
class ToolsBarHolder implements TrackObserver {
    final TrackViewToolsBar bar;

    ToolsBarHolder(TrackViewToolsBar traceviewtoolbar) {
        super();
        bar = traceviewtoolbar;
    }
}
