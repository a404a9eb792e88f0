package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.track.TrackObserver;

/**
 * Holds the toolbar for TrackObserver callbacks on this view; as the call-ring click listener it
 * sends the call command (22) that the call button asks the bar's listener for.
 */
class ToolsBarHolder implements TrackObserver, View.OnClickListener {
    final TrackViewToolsBar bar;

    ToolsBarHolder(TrackViewToolsBar traceviewtoolbar) {
        super();
        bar = traceviewtoolbar;
    }

    @Override
    public void onClick(View view) {
        bar.dispatchCommand(22, -1);
    }
}
