package com.qihoo360.antilostwatch.ui.view.track;

import com.qihoo360.antilostwatch.event.ChangeObservable;

/**
 * Process-wide notifier for the phone's own location. Observers receive a ResultHolder whose
 * payload is the AMapLocation, or null once showing the phone location is switched off.
 */
public class EventCenter extends ChangeObservable {

    private static EventCenter instance = null;

    /**
     * Synchronized, so two threads calling at once get the same instance.
     */
    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    /**
     * Drops the instance with its observers; the next getInstance starts empty.
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            // Observers are dropped first, so code still holding the old instance notifies nobody.
            instance.deleteObservers();
            instance = null;
        }
    }
}
