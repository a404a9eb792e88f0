package com.qihoo360.antilostwatch.ui.activity.tabs;

import java.util.Observable;

/**
 * Process-wide channel from the home screen to its tabs; observers get a TabEvent.
 */
public class TabNotifier extends Observable {

    private static TabNotifier instance;

    public static synchronized TabNotifier getInstance() {
        if (instance == null) {
            instance = new TabNotifier();
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance.deleteObservers();
            instance = null;
        }
    }

    /**
     * Every call reaches the observers; no separate setChanged is needed.
     */
    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}
