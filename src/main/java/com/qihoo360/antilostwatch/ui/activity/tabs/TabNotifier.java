package com.qihoo360.antilostwatch.ui.activity.tabs;

import com.qihoo360.antilostwatch.event.ChangeObservable;

/**
 * Process-wide channel from the home screen to its tabs; observers get a TabEvent.
 */
public class TabNotifier extends ChangeObservable {

    private static TabNotifier instance;

    public static synchronized TabNotifier getInstance() {
        if (instance == null) {
            instance = new TabNotifier();
        }
        return instance;
    }

    /**
     * Observers are removed before the reference is dropped, so tabs still holding the old
     * instance hear nothing more.
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance.deleteObservers();
            instance = null;
        }
    }
}
