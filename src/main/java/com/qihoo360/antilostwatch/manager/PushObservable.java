package com.qihoo360.antilostwatch.manager;

import java.util.Observable;

/**
 * Process-wide notifier for pushed data shown on the home page.
 */
public class PushObservable extends Observable {

    private static PushObservable instance = null;

    public static synchronized PushObservable getInstance() {
        if (instance == null) {
            instance = new PushObservable();
        }
        return instance;
    }

    /**
     * Marks the observable changed first, so every call reaches the observers.
     */
    @Override
    public void notifyObservers(Object data) {
        // java.util.Observable notifies only after setChanged(). Without it, this call would reach
        // no observer.
        setChanged();
        super.notifyObservers(data);
    }
}
