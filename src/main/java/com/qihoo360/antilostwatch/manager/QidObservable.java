package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.event.ChangeObservable;

/**
 * Process-wide notifier for red-point DisplayState changes of the signed-in account.
 */
public class QidObservable extends ChangeObservable {

    private static QidObservable instance = null;

    /**
     * Created lazily under the class lock and never reset, so observers stay for the process.
     */
    public static synchronized QidObservable getInstance() {
        if (instance == null) {
            instance = new QidObservable();
        }
        return instance;
    }
}
