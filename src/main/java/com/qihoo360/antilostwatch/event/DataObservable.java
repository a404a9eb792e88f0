package com.qihoo360.antilostwatch.event;

/**
 * App-wide observable for data changes (DataChangeEvent); every notify reaches all observers.
 */
public class DataObservable extends ChangeObservable {
    private static DataObservable instance = null;

    /**
     * Synchronized so that concurrent callers share one instance.
     */
    public static synchronized DataObservable getInstance() {
        if (instance == null) {
            instance = new DataObservable();
        }
        return instance;
    }

    /**
     * Drops the instance and its observers; the next getInstance makes a new one.
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            // Observers are detached so the dropped instance no longer references them.
            instance.deleteObservers();
            instance = null;
        }
    }
}
