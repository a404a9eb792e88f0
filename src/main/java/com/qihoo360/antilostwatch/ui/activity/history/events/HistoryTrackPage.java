/*
 * History page whose fragment is a new HistoryTrackFragment; createFragment goes through
 * createTrackFragment, so a subclass can override that to supply its own track fragment.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

public class HistoryTrackPage extends HistoryPage {
    HistoryTrackPage(CurrentDayCallback dayListener,
            RefreshCallback refreshListener) {
        super(dayListener, refreshListener);
    }

    @Override
    public LocationBaseFragment createFragment() {
        return createTrackFragment();
    }

    public HistoryTrackFragment createTrackFragment() {
        return new HistoryTrackFragment();
    }
}
