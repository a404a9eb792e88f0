package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.event.ChangeObservable;

/**
 * Process-wide source of pushed PushMessage objects; observers such as PushRequestManager get each message as the update argument.
 */
public class PushMessageSource extends ChangeObservable {

    private static PushMessageSource instance = null;

    /**
     * Synchronized, so two threads cannot each create an instance with its own observers.
     */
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
            // Observers are removed, so code still holding the old instance reaches no one.
            instance.deleteObservers();
            instance = null;
        }
    }
}
