// Stand-in for the maker's crash reporter (com.qihoo360.mobilesafe.strongbox.crash.CrashHandler;
// not published). The real one uploads crash reports; the stand-in, once init() is called, logs
// an uncaught exception and hands it on to the handler that was installed before it.
package com.qihoo360.mobilesafe.strongbox.crash;

import android.content.Context;
import android.util.Log;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler previous;
    private boolean installed;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public synchronized void init() {
        if (!installed) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            installed = true;
        }
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
