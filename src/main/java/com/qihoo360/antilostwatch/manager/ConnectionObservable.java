package com.qihoo360.antilostwatch.manager;

import java.util.Observable;

/**
 * Process-wide notifier for new messages per watch; the update argument is a ResultHolder.
 */
public class ConnectionObservable extends Observable {

    private static ConnectionObservable instance = null;

    /**
     * Created on first call; synchronized so threads racing on that first call still share one
     * instance.
     */
    public static synchronized ConnectionObservable getInstance() {
        if (instance == null) {
            instance = new ConnectionObservable();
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
