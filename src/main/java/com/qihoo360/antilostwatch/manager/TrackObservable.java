package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.event.ChangeObservable;

/**
 * Process-wide notifier for track results (TrackInfo) and real-time tracks (RealTimeTrack).
 */
public class TrackObservable extends ChangeObservable {

    private static TrackObservable instance = null;

    /**
     * Synchronized, so two threads cannot each create an instance with its own observers.
     */
    public static synchronized TrackObservable getInstance() {
        if (instance == null) {
            instance = new TrackObservable();
        }
        return instance;
    }

    /**
     * Drops the instance with its observers; the next getInstance starts empty.
     */
    public static synchronized void reset() {
        if (instance != null) {
            // Observers are removed, so code still holding the old instance reaches no one.
            instance.deleteObservers();
            instance = null;
        }
    }
}
