package com.qihoo360.antilostwatch.ui.activity.kid_search;

import com.qihoo360.antilostwatch.event.ChangeObservable;

/**
 * Tells the kid search screens that the search data changed (a record posted, modified or marked
 * found), so they reload; every notify reaches all observers.
 */
public class KidSearchObservable extends ChangeObservable {
    private static KidSearchObservable instance = null;

    /**
     * Created on first use. It is shared by every caller until release.
     */
    public static synchronized KidSearchObservable getInstance() {
        if (instance == null) {
            instance = new KidSearchObservable();
        }
        return instance;
    }

    /**
     * Drops the instance and its observers; the next getInstance makes a new one.
     */
    public static synchronized void release() {
        if (instance != null) {
            // Observers are cut first, so code still holding the old instance notifies nobody.
            instance.deleteObservers();
            instance = null;
        }
    }
}
