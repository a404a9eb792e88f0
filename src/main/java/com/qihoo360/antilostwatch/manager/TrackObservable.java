package com.qihoo360.antilostwatch.manager;

import java.util.Observable;

/**
 * Process-wide notifier for track results (TrackInfo) and real-time tracks (RealTimeTrack).
 */
public class TrackObservable extends Observable {

    private static TrackObservable instance = null;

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
            instance.deleteObservers();
            instance = null;
        }
    }

    /**
     * Marks the observable changed first, so every call reaches the observers.
     */
    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}
