package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.os.Handler;

/**
 * Starts the work that follows a successful sign-in (see LoginTask). It must be called on a
 * thread with a looper (the main thread): the requests it sends answer on that thread.
 */
public class LoginStarter {

    /**
     * Told once whether the post-login work succeeded; errno is the failure code, 0 on success.
     */
    public interface Callback {
        void onLoginFinished(boolean success, int errno);
    }

    /**
     * The listener hears onEmpty on success and onResult(code) on failure, through handler when
     * one is given.
     */
    public static void startLoginTask(Context context, SettingsStore store, LoadListener listener,
                                      Handler handler) {
        // run() is called directly, so the work starts on the calling thread, not on handler.
        new LoginTask(context, store, listener, handler).run();
    }

    public static void startLoginTask(Context context, SettingsStore store, final Callback callback,
                                      Handler handler) {
        // Adapts Callback: onEmpty becomes (true, 0) and onResult(code) becomes (false, code). A
        // null callback drops the result.
        startLoginTask(context, store, new LoadListener() {
            @Override
            public void onResult(int code) {
                if (callback != null) {
                    callback.onLoginFinished(false, code);
                }
            }

            @Override
            public void onEmpty() {
                if (callback != null) {
                    callback.onLoginFinished(true, 0);
                }
            }
        }, handler);
    }
}
