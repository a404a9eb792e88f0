package com.qihoo360.antilostwatch.event;

import java.util.Observable;

/**
 * An Observable that marks itself changed on each notifyObservers(data), so every call reaches
 * the observers; the app's event singletons extend it.
 */
public class ChangeObservable extends Observable {

    @Override
    public void notifyObservers(Object data) {
        // Observable skips notifying unless the changed flag is set, and clears the flag
        // afterwards.
        setChanged();
        super.notifyObservers(data);
    }
}
