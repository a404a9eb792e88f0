package com.qihoo360.antilostwatch.manager;

import java.util.Observable;

/**
 * Process-wide source of pushed PushMessage objects; observers such as PushRequestManager get each message as the update argument.
 */
public class PushMessageSource extends Observable {

    private static PushMessageSource instance = null;

    public static synchronized PushMessageSource getInstance() {
        if (instance == null) {
            instance = new PushMessageSource();
        }
        return instance;
    }

    /**
     * Drops the instance with its observers; the next getInstance starts empty.
     */
    public static synchronized void clear() {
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
