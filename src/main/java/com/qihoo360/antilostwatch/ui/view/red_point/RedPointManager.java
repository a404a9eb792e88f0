package com.qihoo360.antilostwatch.ui.view.red_point;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Observable;

/**
 * Keeps the "new" red point of each function id. A function counts as new until the user has
 * opened it; the choice is kept in shared preferences. Views showing a red point observe this
 * manager and read hasNewFlag again on every change or refresh.
 */
public class RedPointManager extends Observable {

    private static final String PREFS_NAME = "red_point";

    private static RedPointManager instance;

    private final SharedPreferences prefs;

    private RedPointManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized RedPointManager getInstance(Context context) {
        if (instance == null) {
            // The application context, so the process-wide instance holds no activity.
            instance = new RedPointManager(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        if (instance != null) {
            // Views still registered are dropped with the instance; the next getInstance starts
            // with none.
            instance.deleteObservers();
            instance = null;
        }
    }

    public boolean hasNewFlag(String functionId) {
        // An id never stored counts as new because the default is true; a null id never shows a
        // point.
        return functionId != null && prefs.getBoolean(functionId, true);
    }

    public void setRedPoint(String functionId, boolean visible) {
        if (functionId == null) {
            return;
        }
        // commit writes on the calling thread before the observers are told.
        prefs.edit().putBoolean(functionId, visible).commit();
        refresh();
    }

    public void setRedPointVisible(String functionId, boolean visible) { setRedPoint(functionId, visible); }

    /**
     * Makes every observing view show its current state.
     */
    public void refresh() {
        // notifyObservers does nothing unless setChanged was called first.
        setChanged();
        notifyObservers();
    }
}
