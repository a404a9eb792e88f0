package com.qihoo360.antilostwatch.manager;

import java.util.Observable;

/**
 * Process-wide notifier for red-point DisplayState changes of the signed-in account.
 */
public class QidObservable extends Observable {

    private static QidObservable instance = null;

    public static synchronized QidObservable getInstance() {
        if (instance == null) {
            instance = new QidObservable();
        }
        return instance;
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
