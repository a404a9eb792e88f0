package com.qihoo360.antilostwatch.event;

import java.util.Observable;

/**
 * App-wide observable for data changes (DataChangeEvent); every notify reaches all observers.
 */
public class DataObservable extends Observable {
    private static DataObservable instance = null;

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
            instance.deleteObservers();
            instance = null;
        }
    }

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}
