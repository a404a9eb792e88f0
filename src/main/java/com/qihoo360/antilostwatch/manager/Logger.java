package com.qihoo360.antilostwatch.manager;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. writeLog takes a Log priority, e.g. 3 for Log.DEBUG.
 */
public class Logger {

    public static void writeLog(int priority, String tag, String msg) {
        // A null msg is logged as the text "null" rather than passed to Log.
        Log.println(priority, tag, msg == null ? "null" : msg);
    }

    public static void logDebug(String tag, String msg) {
        writeLog(Log.DEBUG, tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        writeLog(Log.WARN, tag, msg);
    }
}
