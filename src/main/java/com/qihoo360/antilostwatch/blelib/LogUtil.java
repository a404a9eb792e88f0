/*
 * Wraps android.util.Log so debug, error, info, verbose and warning output is written only when
 * the static DEBUG flag is true; it starts false and can be changed at run time. DeviceInfo also
 * checks DEBUG before calling, which skips building the message string.
 */
package com.qihoo360.antilostwatch.blelib;

import android.util.Log;

public class LogUtil {
    public static boolean DEBUG = false;

    public static void LogD(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void LogE(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void LogE(String tag, String message, Throwable tr) {
        if (DEBUG) {
            Log.e(tag, message, tr);
        }
    }

    public static void LogI(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void LogV(String tag, String message) {
        if (DEBUG) {
            Log.v(tag, message);
        }
    }

    public static void LogW(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, message);
        }
    }

}
